/*
 * Response wrapper for one courier profile, whose data holds a DataEntity with identity, location,
 * rating and status fields plus nested lists of services, poster pictures and skills.
 * CourierPosterPic is a Parcelable picture entry with value equality on its id and URL, so it can
 * pass through Android Parcels and be compared inside collections. The outer toString delegates to
 * DataEntity's toString, which prints most fields.
 */
package net.belmelor.kfwknight.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CourierInfoBean extends BaseResponse{

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Plain field holder in which ints default to 0, the double to 0.0, and strings and lists to
     * null when no value is set.
     */
    public static class DataEntity {
        private String status;
        private String province;
        private String authname;
        private String kind;
        private String head_portrait_url;
        private String name;
        private String district;
        private String city;
        private String mobile;
        private int gender;
        private int service_times;
        private String about;
        private int rank;
        private String background_pic_url;
        private int comment_count;
        private int courier_status;
        /**
         * Kept as a double, unlike the int counters around it, so fractional scores are kept.
         */
        private double comment_score;
        private int audit_status;
        private int disable_edit_skills;
        private String group_name;
        /**
         * Nested lists are stored and returned by reference with no copy, so every holder of the
         * list sees the same instance.
         */
        private List<UserServiceBean> service_list;
        private List<CourierPosterPic> poster_pic;
        private List<CourierSkillBean> skills;
        private String nickname;
        private int train_status;
        private String bond_str;
        private int guarantee_status;

        public void setAbout(String about) {
            this.about = about;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setPoster_pic(List<CourierPosterPic> poster_pic) {
            this.poster_pic = poster_pic;
        }

        public int getRank() {
            return rank;
        }

        public String getAbout() {
            return about;
        }

        /**
         * Returns the list as stored, which is null when none was set.
         */
        public List<CourierPosterPic> getPoster_pic() {

            return poster_pic;
        }

        public String getProvince() {
            return province;
        }

        public String getBackground_pic_url() {
            return background_pic_url;
        }

        public void setBackground_pic_url(String background_pic_url) {
            this.background_pic_url = background_pic_url;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getHead_portrait_url() {
            return head_portrait_url;
        }

        public void setHead_portrait_url(String head_portrait_url) {
            this.head_portrait_url = head_portrait_url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getService_times() {
            return service_times;
        }

        public void setService_times(int service_times) {
            this.service_times = service_times;
        }

        public List<CourierSkillBean> getSkills() {
            return skills;
        }

        public void setSkills(List<CourierSkillBean> skills) {
            this.skills = skills;
        }

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<UserServiceBean> getService_list() {
            return service_list;
        }

        public void setService_list(List<UserServiceBean> service_list) {
            this.service_list = service_list;
        }

        public void setAuthname(String authname) {
            this.authname = authname;
        }

        public String getAuthname() {
            return authname;
        }

        public int getCourier_status() {
            return courier_status;
        }

        public void setCourier_status(int courier_status) {
            this.courier_status = courier_status;
        }

        public double getComment_score() {
            return comment_score;
        }

        public void setComment_score(double comment_score) {
            this.comment_score = comment_score;
        }

        public int getAudit_status() {
            return audit_status;
        }

        public void setAudit_status(int audit_status) {
            this.audit_status = audit_status;
        }

        public int getDisable_edit_skills() {
            return disable_edit_skills;
        }

        public void setDisable_edit_skills(int _disable_edit_skills) {
            this.disable_edit_skills = _disable_edit_skills;
        }

        public int getTrain_status() {
            return train_status;
        }

        public void setTrain_status(int _train_status) {
            this.train_status = _train_status;
        }

        public String getBond_str() {
            return bond_str;
        }

        public void setBond_str(String str) {
            this.bond_str = str;
        }

        public int getGuarantee_status() {
            return guarantee_status;
        }

        public void setGuarantee_status(int _guarantee_status) {
            this.guarantee_status = _guarantee_status;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String str) {
            this.group_name = str;
        }

        /**
         * Leaves out authname, nickname and bond_str, so those never appear in the printed text.
         * poster_pic prints through each element's toString, and for CourierPosterPic that is
         * Object's default because the class does not override it.
         */
        @Override
        public String toString() {
            return "DataEntity{" +
                    "status='" + status + '\'' +
                    ", province='" + province + '\'' +
                    ", kind='" + kind + '\'' +
                    ", head_portrait_url='" + head_portrait_url + '\'' +
                    ", name='" + name + '\'' +
                    ", district='" + district + '\'' +
                    ", city='" + city + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", gender=" + gender +
                    ", service_times=" + service_times +
                    ", about='" + about + '\'' +
                    ", rank=" + rank +
                    ", background_pic_url='" + background_pic_url + '\'' +
                    ", comment_count=" + comment_count +
                    ", courier_status=" + courier_status +
                    ", comment_score=" + comment_score +
                    ", audit_status=" + audit_status +
                    ", disable_edit_skills=" + disable_edit_skills +
                    ", group_name='" + group_name + '\'' +
                    ", poster_pic=" + poster_pic +
                    ", train_status=" + train_status +
                    ", guarantee_status=" + guarantee_status +
                    ", service_list=" + service_list +
                    ", skills=" + skills +
                    '}';
        }

    }

    /**
     * Picture entry with an id and a URL that can travel through an Android Parcel. Equality and
     * hashing both use exactly these two fields, so equal objects always hash alike.
     */
    public static class CourierPosterPic implements Parcelable {
        private int pic_id;
        private String pic_url;

        /**
         * Lets code create an instance without a Parcel next to the protected Parcel constructor,
         * with fields starting at 0 and null.
         */
        public CourierPosterPic() {
        }

        /**
         * Requires the exact same runtime class, so a subclass instance is never equal. It then
         * compares pic_id and pic_url, where two null URLs count as equal and null against
         * non-null does not.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CourierPosterPic that = (CourierPosterPic) o;

            if (pic_id != that.pic_id) return false;
            // If pic_url is non-null, the objects are equal when it equals that.pic_url; otherwise
            // they are equal only when that.pic_url is also null.
            return !(pic_url != null ? !pic_url.equals(that.pic_url) : that.pic_url != null);

        }

        /**
         * Computes 31 * pic_id + the URL hash, using 0 for a null URL; for example, pic_id 2 with
         * a null URL gives 62.
         */
        @Override
        public int hashCode() {
            int result = pic_id;
            result = 31 * result + (pic_url != null ? pic_url.hashCode() : 0);
            return result;
        }

        public int getPic_id() {
            return pic_id;
        }

        public void setPic_id(int pic_id) {
            this.pic_id = pic_id;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }


        /**
         * Returns 0 because no file descriptors are written into the Parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the id and then the URL, and the Parcel constructor must read them back in this
         * same order or values land in the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.pic_id);
            dest.writeString(this.pic_url);
        }

        /**
         * Reads the int first and then the string, matching the order writeToParcel wrote them.
         */
        protected CourierPosterPic(Parcel in) {
            this.pic_id = in.readInt();
            this.pic_url = in.readString();
        }

        /**
         * Android reads this static CREATOR field to rebuild instances from a Parcel, and
         * createFromParcel delegates to the Parcel constructor.
         */
        public static final Parcelable.Creator<CourierPosterPic> CREATOR = new Parcelable.Creator<CourierPosterPic>() {
            public CourierPosterPic createFromParcel(Parcel source) {
                return new CourierPosterPic(source);
            }

            // Allocates an array of nulls of the requested size for the Parcel machinery to fill.
            public CourierPosterPic[] newArray(int size) {
                return new CourierPosterPic[size];
            }
        };
    }

    /**
     * Prints only the data entity through its own toString, or null when none is set.
     */
    @Override
    public String toString() {
        return "CourierInfoBean{" +
                "data=" + data +
                '}';
    }
}
