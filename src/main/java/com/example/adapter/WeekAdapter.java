/*
 * Binds a list of WeekContent to RecyclerView cells whose root view is the CheckedTextView itself,
 * so the holder just casts itemView. Each holder gets its click handler once in
 * onCreateViewHolder. The handler looks up the position at click time rather than capturing it at
 * bind time, which keeps it right after items move.
 */
package com.example.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.example.bean.WeekContent;
import com.example.gpstest1.R;

import java.util.List;

/*
 * 星期选择：每格一个 CheckedTextView。点击只通知监听，选中状态由调用者改数据后刷新
 */
public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.ViewHolder> {
	private List<WeekContent> DataList;
	private OnItemClickListener mListener;

	public interface OnItemClickListener {
		void onItemCheck(View view, int position);
	}

	public WeekAdapter(List<WeekContent> list) {
		DataList = list;
	}

	public void setListener(OnItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_item, parent, false);
		final ViewHolder holder = new ViewHolder(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				// NO_POSITION comes back while the holder is being removed or before a pending
				// layout places it. Such clicks are dropped, and so are clicks when no listener is
				// set.
				if (mListener != null && position != RecyclerView.NO_POSITION) {
					mListener.onItemCheck(v, position);
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		WeekContent model = DataList.get(position);
		holder.text.setText(model.getContent());
		holder.text.setChecked(model.isSelect());
	}

	@Override
	public int getItemCount() {
		return DataList.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public CheckedTextView text;

		public ViewHolder(View itemView) {
			super(itemView);
			// The cast requires week_item's root element to be a CheckedTextView; a wrapping
			// layout would throw ClassCastException here.
			text = (CheckedTextView) itemView;
		}
	}
}
