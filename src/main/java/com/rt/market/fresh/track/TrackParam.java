package com.rt.market.fresh.track;

public class TrackParam {

    public static final String TRACK_PARAM_28 = "28";
    public static final String TRACK_PARAM_29 = "29";
    public static final String TRACK_PARAM_30 = "30";
    public static final String TRACK_PARAM_31 = "31";
    public static final String TRACK_PARAM_32 = "32";
    public static final String TRACK_PARAM_33 = "33";
    public static final String TRACK_PARAM_34 = "34";
    public static final String TRACK_PARAM_35 = "35";
    public static final String TRACK_PARAM_36 = "36";
    public static final String TRACK_PARAM_37 = "37";
    public static final String TRACK_PARAM_38 = "38";

    public static final String TRACK_PARAM_41 = "41";
    public static final String TRACK_PARAM_42 = "42";
    public static final String TRACK_PARAM_43 = "43";
    public static final String TRACK_PARAM_44 = "44";
    public static final String TRACK_PARAM_45 = "45";
    public static final String TRACK_PARAM_46 = "46";
    public static final String TRACK_PARAM_47 = "47";
    public static final String TRACK_PARAM_48 = "48";
    public static final String TRACK_PARAM_49 = "49";
    public static final String TRACK_PARAM_50 = "50";

    public static final String TRACK_PARAM_54 = "54";
    public static final String TRACK_PARAM_55 = "55";
    public static final String TRACK_PARAM_56 = "56";
    public static final String TRACK_PARAM_57 = "57";
    public static final String TRACK_PARAM_58 = "58";

    public static final String TRACK_PARAM_2 = "2";
    public static final String TRACK_PARAM_59 = "59";
    public static final String TRACK_PARAM_60 = "60";
    public static final String TRACK_PARAM_61 = "61";

    public static final String TRACK_PARAM_68 = "68";
    public static final String TRACK_PARAM_3 = "3";
    public static final String TRACK_PARAM_4 = "4";
    public static final String TRACK_PARAM_5 = "5";
    public static final String TRACK_PARAM_6 = "6";
    public static final String TRACK_PARAM_7 = "7";
    public static final String TRACK_PARAM_8 = "8";
    public static final String TRACK_PARAM_9 = "9";
    public static final String TRACK_PARAM_10 = "10";
    public static final String TRACK_PARAM_11 = "11";
    public static final String TRACK_PARAM_12 = "12";
    public static final String TRACK_PARAM_13 = "13";
    public static final String TRACK_PARAM_14 = "14";
    public static final String TRACK_PARAM_15 = "15";
    public static final String TRACK_PARAM_16 = "16";
    public static final String TRACK_PARAM_17 = "17";
    public static final String TRACK_PARAM_18 = "18";
    public static final String TRACK_PARAM_19 = "19";
    public static final String TRACK_PARAM_20 = "20";
    public static final String TRACK_PARAM_21 = "21";
    public static final String TRACK_PARAM_22 = "22";
    public static final String TRACK_PARAM_23 = "23";
    public static final String TRACK_PARAM_24 = "24";
    public static final String TRACK_PARAM_25 = "25";
    public static final String TRACK_PARAM_26 = "26";
    public static final String TRACK_PARAM_27 = "27";


}
