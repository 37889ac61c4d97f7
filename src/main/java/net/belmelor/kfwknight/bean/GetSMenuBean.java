/*
 * Response whose top object holds a DataEntity with status, kind, a list of MenuService entries
 * and a list of BannerBean entries. MenuService is Parcelable, so a single entry can be packed
 * into an Android Parcel and rebuilt from one, as Intents and Bundles do. BannerBean is a plain
 * holder of image, link, content and title strings. The Parcel path writes and reads the same five
 * fields in the same order, and that shared order is what lets a packed entry come back intact.
 */
package net.belmelor.kfwknight.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetSMenuBean extends BaseResponse{


    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }


    public static class DataEntity {

        private String status;
        private String kind;
        private List<MenuService> data;
        /**
         * The banner list sits beside the menu list, not inside it. Both are returned as the
         * stored lists and are null when not set.
         */
        private List<BannerBean> banner_data;

        public List<BannerBean> getBanner_data() {
            return banner_data;
        }

        public void setBanner_data(List<BannerBean> banner_data) {
            this.banner_data = banner_data;
        }

        public String getStatus() {
            return status;
        }

        public String getKind() {
            return kind;
        }

        public List<MenuService> getData() {
            return data;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setData(List<MenuService> data) {
            this.data = data;
        }

    }

    public static class BannerBean {

        private String img_url;
        private String banner_url;
        private String obj_url;
        private String content;
        private String share_title;
        private String title;

        public String getImg_url() {
            return img_url;
        }

        public String getBanner_url() {
            return banner_url;
        }

        public String getObj_url() {
            return obj_url;
        }

        public String getContent() {
            return content;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getTitle() {
            return title;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setBanner_url(String banner_url) {
            this.banner_url = banner_url;
        }

        public void setObj_url(String obj_url) {
            this.obj_url = obj_url;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One menu entry. The public no-argument constructor builds an empty entry whose strings are
     * null and whose ints are 0. The protected Parcel constructor is reached through CREATOR.
     */
    public static class MenuService implements Parcelable{

        private String menu_icon;
        private String menu_name;
        private int skill_id;
        private int type;
        private String url;

        public MenuService(){
        }

        public String getMenu_icon() {
            return menu_icon;
        }

        public String getMenu_name() {
            return menu_name;
        }

        public int getSkill_id() {
            return skill_id;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setMenu_icon(String menu_icon) {
            this.menu_icon = menu_icon;
        }

        public void setMenu_name(String menu_name) {
            this.menu_name = menu_name;
        }

        public void setSkill_id(int skill_id) {
            this.skill_id = skill_id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Prints the fields in the same order they are written to a Parcel, with strings in single
         * quotes. For example, the output is MenuService{menu_name='A', menu_icon='b', skill_id=3,
         * type=1, url='c'}. A null string prints as 'null' inside the quotes.
         */
        @Override
        public String toString() {
            return "MenuService{" +
                    "menu_name='" + menu_name + '\'' +
                    ", menu_icon='" + menu_icon + '\'' +
                    ", skill_id=" + skill_id +
                    ", type=" + type +
                    ", url='" + url + '\'' +
                    '}';
        }

        /**
         * Returns 0 because no field holds a file descriptor, and that is the only special content
         * flag Parcelable defines.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes in the order menu_name, menu_icon, skill_id, type, url, which differs from the
         * field declaration order. The Parcel constructor must read in exactly this order, because
         * a Parcel stores no field names. Swapping the two string reads would silently swap name
         * and icon, and a string/int mismatch would corrupt every later value. flags is not
         * consulted.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.menu_name);
            dest.writeString(this.menu_icon);
            dest.writeInt(this.skill_id);
            dest.writeInt(this.type);
            dest.writeString(this.url);
        }

        /**
         * Reads the fields back in write order. writeString accepts null and readString returns
         * null for it, so null strings survive the round trip.
         */
        protected MenuService(Parcel in) {
            this.menu_name = in.readString();
            this.menu_icon = in.readString();
            this.skill_id = in.readInt();
            this.type = in.readInt();
            this.url = in.readString();
        }

        /**
         * Android finds this public static field by its name to rebuild entries, so it must stay
         * named CREATOR. newArray only allocates; it returns an array of nulls of the requested
         * size.
         */
        public static final Parcelable.Creator<MenuService> CREATOR = new Parcelable.Creator<MenuService>() {
            @Override
            public MenuService createFromParcel(Parcel source) {
                return new MenuService(source);
            }

            @Override
            public MenuService[] newArray(int size) {
                return new MenuService[size];
            }
        };
    }
}
