/*
 * A group of channels; channnels starts empty, so a new group never holds null.
 */
package org.sopcast.android.beans;

import java.util.ArrayList;
import java.util.List;

public class Group {
    public int id;
    public String name;
    public int type;
    public boolean restrictedAccess;
    public List<ChannelBean> channnels = new ArrayList<>();
}
