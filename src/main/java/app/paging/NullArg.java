package app.paging;

// 占位类，仅用作 EmptyDataSourceFactory 的构造参数
public class NullArg {
}
