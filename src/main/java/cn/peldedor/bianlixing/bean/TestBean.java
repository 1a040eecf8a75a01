/*
 * Adapter entry that is either a picked LocalMedia or the add slot; getItemType maps isAdd true to
 * 1 and false to 0.
 */
package cn.peldedor.bianlixing.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.luck.picture.lib.entity.LocalMedia;

public class TestBean implements MultiItemEntity {
    public boolean isAdd;
    public LocalMedia localMedia;

    @Override
    public int getItemType() {
        return isAdd ? 1 : 0;
    }
}
