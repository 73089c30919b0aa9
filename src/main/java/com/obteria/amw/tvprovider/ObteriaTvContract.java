/*
 * Names the content URIs and column keys of the TV provider under one authority, with nested
 * classes for channels, satellites and transponders. Each nested class adds its columns to the _id
 * and _count of BaseColumns. Every class here has a private constructor, so none is instantiated.
 * buildChannelUri appends a channel's row id to the channel URI to address that single row.
 */
package com.obteria.amw.tvprovider;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract of the TV provider the TV input serves: the channels, satellites and transponders of
 * the service plan. Satellite and transponder rows carry the service plan item key (imw_key).
 */
public final class ObteriaTvContract {
    public static final String AUTHORITY = "com.obteria.tvprovider";

    private ObteriaTvContract() {
    }

    /**
     * For example, id 42 appends /42 to the channel path and addresses only that row.
     */
    public static Uri buildChannelUri(long channelId) {
        return ContentUris.withAppendedId(Channels.CONTENT_URI, channelId);
    }

    public static final class Channels implements BaseColumns {
        /**
         * All three tables share the one authority; only the last path segment tells them apart.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channel");
        public static final String COLUMN_INPUT_ID = "input_id";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_SERVICE_TYPE = "service_type";
        public static final String COLUMN_ORIGINAL_NETWORK_ID = "original_network_id";
        public static final String COLUMN_TRANSPORT_STREAM_ID = "transport_stream_id";
        public static final String COLUMN_SERVICE_ID = "service_id";
        public static final String COLUMN_DISPLAY_NUMBER = "display_number";
        public static final String COLUMN_DISPLAY_NAME = "display_name";
        public static final String COLUMN_NETWORK_AFFILIATION = "network_affiliation";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_BROWSABLE = "browsable";
        public static final String COLUMN_SEARCHABLE = "searchable";
        public static final String COLUMN_INTERNAL_PROVIDER_ID = "internal_provider_id";
        /** _id of the channel's row in Transponders. */
        public static final String COLUMN_TRANSPONDER_ID = "transponder_id";
        public static final String COLUMN_IP_ADDRESS = "ip_address";
        public static final String COLUMN_IP_PORT = "ip_port";
        public static final String COLUMN_EMM_IP_ADDRESS = "emm_ip_address";
        public static final String COLUMN_EMM_IP_PORT = "emm_ip_port";

        private Channels() {
        }
    }

    public static final class Satellites implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/satellite");
        /**
         * The service plan item key of the satellite, a separate value from its provider _id row
         * number.
         */
        public static final String COLUMN_IMW_KEY = "imw_key";
        public static final String COLUMN_BURST_22_KHZ = "burst_22_khz";
        public static final String COLUMN_DISEQC = "diseqc";
        public static final String COLUMN_LNB_POWER = "lnb_power";
        public static final String COLUMN_LNB_TYPE = "lnb_type";

        private Satellites() {
        }
    }

    public static final class Transponders implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/transponder");
        /**
         * The service plan item key of the transponder, a separate value from the _id that
         * channels point to through COLUMN_TRANSPONDER_ID.
         */
        public static final String COLUMN_IMW_KEY = "imw_key";
        public static final String COLUMN_FREQUENCY = "frequency";
        public static final String COLUMN_SYMBOL_RATE = "symbol_rate";
        public static final String COLUMN_POLARIZATION = "polarization";
        public static final String COLUMN_FEC_RATE = "fec_rate";
        public static final String COLUMN_MODULATION_SYSTEM = "modulation_system";
        public static final String COLUMN_MODULATION_TYPE = "modulation_type";
        public static final String COLUMN_ROLL_OFF = "roll_off";

        private Transponders() {
        }
    }
}
