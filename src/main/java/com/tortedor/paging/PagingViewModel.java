package com.tortedor.paging;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.paging.PagedList;

import app.paging.MulticolorDataSourceFactory;
import app.paging.MulticolorItem;
import app.paging.PagedListBuilder;

public class PagingViewModel extends ViewModel {
    private final MulticolorDataSourceFactory factory = new MulticolorDataSourceFactory();
    // The initial load is 1 item: MulticolorDataSource does not trim it to the numbers that exist.
    public final LiveData<PagedList<MulticolorItem>> pagedList = new PagedListBuilder<>(factory, new PagedList.Config.Builder().setInitialLoadSizeHint(1).setPageSize(3).setPrefetchDistance(1).build()).build();

    public void refresh() {
        factory.invalidate();
    }
}
