package com.tortedor.paging;

import a.a.c.r;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import app.paging.MulticolorDataSourceFactory;
import app.paging.MulticolorItem;
import app.paging.PagedListBuilder;

public class PagingViewModel extends ViewModel {
    private final MulticolorDataSourceFactory factory = new MulticolorDataSourceFactory();
    // The initial load is 1 item: MulticolorDataSource does not trim it to the numbers that exist.
    public final LiveData<r<MulticolorItem>> pagedList = new PagedListBuilder<>(factory, new r.d_2.a_2().a(1).b(3).c(1).a()).build();

    public void refresh() {
        factory.invalidate();
    }
}
