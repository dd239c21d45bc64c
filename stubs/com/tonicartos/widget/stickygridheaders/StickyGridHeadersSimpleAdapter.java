// Stand-in for StickyGridHeaders' com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter (only the members the app calls).
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/** 分组表格的适配器：相邻且 headerId 相同的项归一组，每组上方显示一个组头 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	long getHeaderId(int position);

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
