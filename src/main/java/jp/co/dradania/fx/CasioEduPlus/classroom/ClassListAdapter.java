/*
 * Builds each row of a class list from a ClassItem and reuses inflated row views through a holder
 * kept in the view's tag. The row whose class number equals the stored new-class number shows a
 * pulsing badge. Taps on the name, the room button and the badge go through onClick to the
 * context, but only when that context implements AdapterItemClickListener.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.common.AdapterItemClickListener;
import jp.co.dradania.fx.CasioEduPlus.common.Pref;

/**
 * クラス一覧アダプター
 */
public class ClassListAdapter extends ArrayAdapter<ClassItem> implements android.view.View.OnClickListener {

	private Context context;
	private LayoutInflater mInflater;

    private AdapterItemClickListener itemClickListener;
	/**
	 * コンストラクタ
	 */
    public ClassListAdapter(Context context, List<ClassItem> objects) {
        // Resource id 0 is passed because getView inflates list_item_room itself.
        super(context, 0, objects);

        this.context = context;
        this.mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // When the context does not implement the interface, the listener stays null and onClick
        // ignores taps.
        if (this.context instanceof AdapterItemClickListener)
            this.itemClickListener = (AdapterItemClickListener) this.context;

        }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Get item
		final ClassItem item = this.getItem(position);

		// ViewHolderで実装したデータを取得
		HistoryListViewHolder holder = null;

		if (view == null) {
			// テンプレートxmlを元に行View取得
			view = this.mInflater.inflate(R.layout.list_item_room, parent, false);

			// xmlにあるコンポーネントをViewHolderに設定
			holder = new HistoryListViewHolder();
			holder.textViewRoomName = (TextView) view.findViewById(R.id.textViewRoomName);
            holder.buttonRoom = (Button)view.findViewById(R.id.imageViewRoom);
            holder.buttonNew = (Button)view.findViewById(R.id.imageViewNew);

			// ViewHolderをViewに設定
			view.setTag(holder);
		} else {
			// ViewHolderをViewから取り出す。
			holder = (HistoryListViewHolder) view.getTag();
		}

        Animation anime = null;
        // The "new" badge and its pulse follow the item shown, also in a recycled row view.
        if(item.getRoom_number().equals(Pref.getPref(context).getNewClassNumber())) {
            // Scales the badge between 0.8 and 1.0 around a pivot at half its layout width and
            // height. At 500 ms per direction with REVERSE and INFINITE, it shrinks and grows once
            // every second until clearAnimation stops it.
            anime = new ScaleAnimation(0.8f,1.0f,0.8f,1.0f,
                    holder.buttonNew.getLayoutParams().width/2,holder.buttonNew.getLayoutParams().height/2);
            anime.setDuration(500);
            anime.setRepeatCount(Animation.INFINITE);
            anime.setRepeatMode(Animation.REVERSE);

            holder.buttonNew.startAnimation(anime);

            holder.buttonNew.setVisibility(View.VISIBLE);
        } else {
            holder.buttonNew.clearAnimation();
            holder.buttonNew.setVisibility(View.INVISIBLE);
        }

		// 描画を通知したこのListItem固有の値を設定する。
		holder.textViewRoomName.setText(item.getName());

		// タグにデータをセットする。
        holder.textViewRoomName.setTag(item);
        // The tags are set on every bind because a recycled view still holds the previous row's
        // item, and onClick passes that tag on.
        holder.buttonRoom.setTag(item);
        holder.buttonNew.setTag(item);

        holder.textViewRoomName.setOnClickListener(this);
        holder.buttonRoom.setOnClickListener(this);
        holder.buttonNew.setOnClickListener(this);

		return view;
	}

    @Override
    public void onClick(View view) {
        if (this.itemClickListener != null) {
            // The view id tells the listener which of the three views was tapped, and the tag is
            // the ClassItem bound to that view.
            this.itemClickListener.ItemClick(view.getId(),view, view.getTag());
        }
    }

}
