/*
 * Records one played stream by channel id, name, address, subtitle, stream type, menu type, time
 * and a position, and is Serializable for Java serialization.
 */
package org.sopcast.android.beans;

import java.io.Serializable;
import java.util.Date;

import app.main.AppConstants;

/** One watched stream. */
public class HistoryBean implements Serializable {
    public int chid;
    public String name;
    public String url;
    public String subId;
    public String subTitle;
    public AppConstants.StreamType type;
    public String menuType;
    public Date date;
    public long lastPosition;
}
