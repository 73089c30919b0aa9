package com.op.android.tv.data;

import android.content.Context;
import android.database.Cursor;

import com.obteria.amw.tvprovider.ObteriaTvContract;

/**
 * The channels the TV provider holds, as the screens need them.
 */
public class ChannelDataManager {
    private final Context mContext;

    public ChannelDataManager(Context context) {
        mContext = context;
    }

    /** True when no channel can be browsed, also when there is none. */
    public boolean areAllChannelsHidden() {
        try (Cursor cursor = mContext.getContentResolver().query(ObteriaTvContract.Channels.CONTENT_URI,
                new String[]{ObteriaTvContract.Channels._ID},
                ObteriaTvContract.Channels.COLUMN_BROWSABLE + "=?", new String[]{"1"}, null)) {
            return cursor == null || cursor.getCount() == 0;
        }
    }

    /** Tells whoever watches the channel list that it changed. */
    public void notifyChannelListUpdated() {
        mContext.getContentResolver().notifyChange(ObteriaTvContract.Channels.CONTENT_URI, null);
    }
}
