/*
 * Describes one channel: numeric ids and level, a nested name and logo image, and a list of
 * sources, each with an address and subtitles carrying code, type and url. Every getter returns
 * its field as it is, so a list handed out is the bean's own and changing it changes the bean.
 */
package org.sopcast.android.beans;

import java.util.List;

public class ChannelBean {
    public int chid;
    public int sid;
    public int level;
    public int epgSameAs;
    public NameBean name;
    public LogoBean logo;
    /**
     * Left null unless something assigns it, as the field has no initializer.
     */
    public List<SourcesBean> sources;

    public int getChid() {
        return chid;
    }

    public int getSid() {
        return sid;
    }

    public int getLevel() {
        return level;
    }

    public int getEpgSameAs() {
        return epgSameAs;
    }

    public NameBean getName() {
        return name;
    }

    public LogoBean getLogo() {
        return logo;
    }

    public List<SourcesBean> getSources() {
        return sources;
    }

    public static class NameBean {
        public String init;

        public String getInit() {
            return init;
        }
    }

    public static class LogoBean {
        public ImageBean image;

        public ImageBean getImage() {
            return image;
        }

        /**
         * The logo's address is reached as getLogo().getImage().getBig(), and any of the three
         * steps may be null.
         */
        public static class ImageBean {
            public String big;

            public String getBig() {
                return big;
            }
        }
    }

    public static class SourcesBean {
        public String address;
        public List<SubtitlesBean> subtitles;

        public String getAddress() {
            return address;
        }

        public static class SubtitlesBean {
            public String code;
            public String type;
            public String url;

            public String getCode() {
                return code;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
