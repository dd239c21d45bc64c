// Stand-in for StickyGridHeaders' com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView (only the members the app calls).
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.Arrays;

/**
 * 带组头的表格：把应用的适配器包一层，每组前插入一整行组头(组头格 + 空白格)，
 * 每组末尾用空白格补满一行；点击位置换算回应用适配器的位置，点组头/空白格不回调。
 */
public class StickyGridHeadersGridView extends GridView {

	private static final int ITEM = 0, HEADER = 1, FILLER = 2;

	// 无初始值：父类构造里调 setNumColumns 时就写入
	private int mRequestedColumns;
	private HeadersAdapter mHeadersAdapter;

	/**
	 * Headers here scroll away with the grid; the library's view keeps the current group's header
	 * pinned at the top.
	 */
	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 组头比格子宽，不能被裁掉
		setClipChildren(false);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		mRequestedColumns = numColumns;
	}

	/** 列数；自适应且还没布局时按2列 */
	private int columns() {
		int n = getNumColumns();
		if (n <= 0) {
			n = mRequestedColumns;
		}
		return n > 0 ? n : 2;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mHeadersAdapter != null) {
			mHeadersAdapter.detach();
			mHeadersAdapter = null;
		}
		if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			mHeadersAdapter = new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter);
			super.setAdapter(mHeadersAdapter);
		} else {
			// Any other adapter is set unwrapped, so it gets no header rows, while the library
			// also wraps StickyGridHeadersBaseAdapter and plain list adapters.
			super.setAdapter(adapter);
		}
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mHeadersAdapter == null) {
					listener.onItemClick(parent, view, position, id);
				} else if (mHeadersAdapter.kind(position) == ITEM) {
					listener.onItemClick(parent, view, mHeadersAdapter.inner(position), id);
				}
			}
		});
	}

	/** 空白格：和同一行左边的格子一样高 */
	private static class FillerView extends View {

		FillerView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int h = 0;
			if (getParent() instanceof ViewGroup) {
				ViewGroup p = (ViewGroup) getParent();
				int i = p.indexOfChild(this);
				if (i > 0) {
					h = p.getChildAt(i - 1).getMeasuredHeight();
				}
			}
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
		}
	}

	/** 组头格：占第一列，里面的组头按整个表格的宽度摆放 */
	private class HeaderCell extends FrameLayout {

		HeaderCell(Context context) {
			super(context);
			setClipChildren(false);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int cellWidth = MeasureSpec.getSize(widthMeasureSpec);
			int full = StickyGridHeadersGridView.this.getWidth() - getListPaddingLeft() - getListPaddingRight();
			if (full <= 0) {
				full = cellWidth * columns();
			}
			int h = 0;
			if (getChildCount() > 0) {
				View header = getChildAt(0);
				ViewGroup.LayoutParams lp = header.getLayoutParams();
				header.measure(MeasureSpec.makeMeasureSpec(full, MeasureSpec.EXACTLY),
						getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
								lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
				h = header.getMeasuredHeight();
			}
			setMeasuredDimension(cellWidth, h);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			if (getChildCount() > 0) {
				View header = getChildAt(0);
				header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
			}
		}
	}

	/** 包装适配器：格子序列 = 各组的(组头行 + 项 + 补齐的空白格) */
	private class HeadersAdapter extends BaseAdapter {

		private final StickyGridHeadersSimpleAdapter mAdapter;
		private int[] mKinds = new int[0], mPositions = new int[0];
		private int mBuiltColumns;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				mBuiltColumns = 0;
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				mBuiltColumns = 0;
				notifyDataSetInvalidated();
			}
		};

		HeadersAdapter(StickyGridHeadersSimpleAdapter adapter) {
			mAdapter = adapter;
			adapter.registerDataSetObserver(mObserver);
		}

		void detach() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		/** 按当前列数重排格子 */
		private void build() {
			int n = columns();
			if (n == mBuiltColumns) {
				return;
			}
			int count = mAdapter.getCount();
			int[] kinds = new int[count * (n + 1) + n];
			int[] positions = new int[kinds.length];
			int size = 0;
			int i = 0;
			while (i < count) {
				long id = mAdapter.getHeaderId(i);
				kinds[size] = HEADER;
				positions[size++] = i;
				for (int c = 1; c < n; c++) {
					kinds[size] = FILLER;
					positions[size++] = i;
				}
				int inRun = 0;
				while (i < count && mAdapter.getHeaderId(i) == id) {
					kinds[size] = ITEM;
					positions[size++] = i++;
					inRun++;
				}
				for (int c = inRun % n; c != 0 && c < n; c++) {
					kinds[size] = FILLER;
					positions[size++] = i - 1;
				}
			}
			mKinds = Arrays.copyOf(kinds, size);
			mPositions = Arrays.copyOf(positions, size);
			mBuiltColumns = n;
		}

		int kind(int position) {
			build();
			return mKinds[position];
		}

		int inner(int position) {
			build();
			return mPositions[position];
		}

		@Override
		public int getCount() {
			build();
			return mKinds.length;
		}

		@Override
		public Object getItem(int position) {
			return kind(position) == ITEM ? mAdapter.getItem(inner(position)) : null;
		}

		@Override
		public long getItemId(int position) {
			return kind(position) == ITEM ? mAdapter.getItemId(inner(position)) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return kind(position) == ITEM && mAdapter.isEnabled(inner(position));
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int k = kind(position);
			if (k == ITEM) {
				return mAdapter.getItemViewType(inner(position));
			}
			return mAdapter.getViewTypeCount() + (k == HEADER ? 0 : 1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int k = kind(position);
			if (k == ITEM) {
				return mAdapter.getView(inner(position), convertView, parent);
			}
			if (k == FILLER) {
				return convertView instanceof FillerView ? convertView : new FillerView(parent.getContext());
			}
			HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(parent.getContext());
			View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
			View header = mAdapter.getHeaderView(inner(position), old, cell);
			if (header != old) {
				cell.removeAllViews();
				cell.addView(header);
			}
			return cell;
		}
	}
}
