/*
 * Reports paging state to a LoadMoreButton and starts the next load.
 */
package cn.lorrilin.widget;

public abstract interface LoadMoreCallback
{
	public abstract boolean hasError();
	
	public abstract boolean hasMore();
	
	public abstract boolean isLoading();
	
	public abstract void loadMore();
}
