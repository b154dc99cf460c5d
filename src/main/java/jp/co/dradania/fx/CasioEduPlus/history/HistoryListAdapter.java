/*
 * Builds one row per HistoryItem showing its title, nickname, date, time and star, and highlights
 * the row last tapped. Each row and its detail icon send their clicks to this adapter. The adapter
 * records the selected position and, when the hosting screen implements AdapterItemClickListener,
 * forwards the view id and item to it.
 */
package jp.co.dradania.fx.CasioEduPlus.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.common.AdapterItemClickListener;

public class HistoryListAdapter extends ArrayAdapter<HistoryItem> implements View.OnClickListener {

    private LayoutInflater      mInflater             = null;
    private Context context = null;
    private AdapterItemClickListener itemClickListener = null;
    private int selectedPosition = -1;

    public HistoryListAdapter(Context context, List<HistoryItem> items) {
        // Resource id 0 is passed because getView inflates list_item_history itself.
        super(context, 0, items);
        this.context = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Without a listener in the context, clicks still move the highlight but go nowhere else.
        if ( this.context instanceof AdapterItemClickListener){
            this.itemClickListener =  (AdapterItemClickListener)context;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view = mInflater.inflate(R.layout.list_item_history, null);

        // The position is stored on the item so that onClick can find the tapped row from the
        // view's tag.
        HistoryItem item = getItem(position);
        // 現在表示のポジションを格納
        item.setPosition(position);
        // アイテムの内容を表示
        if (item != null) {

            HistoryListViewHolder viewHolder = new HistoryListViewHolder();
            viewHolder.textViewHistoryName = (TextView)view.findViewById(R.id.textViewHistory_Name);
            viewHolder.TextViewNickname = (TextView)view.findViewById(R.id.TextViewNickname);
            viewHolder.textViewDate = (TextView)view.findViewById(R.id.textViewDate);
            viewHolder.textViewTime = (TextView)view.findViewById(R.id.textViewTime);
            viewHolder.star = (ImageView)view.findViewById(R.id.ActionFavorite);
            viewHolder.actionInfo = (ImageView)view.findViewById(R.id.actionInfo);



            viewHolder.textViewHistoryName.setText(item.getHistoryName());
            viewHolder.TextViewNickname.setText(item.getNickname());
            // For a value laid out as yyyy-MM-dd HH:mm:ss, characters 0 to 9 give the date and 11
            // to 18 the time, skipping the separator at 10.
            viewHolder.textViewDate.setText(item.getUpdate_date().substring(0, 10));
            viewHolder.textViewTime.setText(item.getUpdate_date().substring(11,19));
            // Only the on icon is set here; other values keep the layout's own image.
            if (item.getStar().equals("True")) {
                viewHolder.star.setImageDrawable(view.getResources().getDrawable(R.drawable.icon_star_on));
            }

            // リストビュー上で選択されているかどうかで背景色を変える
            if ( position == selectedPosition ){
                view.setBackgroundColor(context.getResources().getColor(R.color.listView選択時));
            }

            view.setTag(item);


            // 詳細アイコンのクリック設定
            viewHolder.actionInfo.setTag(item);
            viewHolder.actionInfo.setOnClickListener(this);

            view.setOnClickListener(this);
        }
        return view;
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // A tap on the row, rather than the detail icon, becomes the selection; the redraw lets
        // getView paint the highlight at selectedPosition.
        if(v.getId() != R.id.actionInfo )
        {
            // リストアイテムを選択した場合、選択IDを保持
            selectedPosition = ((HistoryItem)v.getTag()).getPosition();
            // 再描画
            notifyDataSetChanged();
        }

        if ( itemClickListener != null )
        {
            itemClickListener.ItemClick(v.getId(), v, v.getTag());
        }
    }

}
