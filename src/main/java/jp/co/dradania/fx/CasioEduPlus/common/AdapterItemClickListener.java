package jp.co.dradania.fx.CasioEduPlus.common;

import android.view.View;

import java.util.EventListener;

/**
 * AdapterViewアイテムのクリックリスナ
 *
 */
public interface AdapterItemClickListener extends EventListener {
    /**
     *
     * 押されたアイテムの処理を実行。
     *
     * @param position
     * @param v
     * @param data
     */
    public void ItemClick(int position, View v, Object data);
}
