/*
 * Response wrapper extending BaseResponse; its data field holds a nested MerchantConfig with two
 * integer flags, ds_flag and fcode_flag.
 */
package net.belmelor.kfwknight.bean;

public class MerchantConfigBean extends BaseResponse {

    public MerchantConfig getData() {
        return data;
    }

    public void setData(MerchantConfig data) {
        this.data = data;
    }

    /**
     * Stays null until set or filled by a decoder; getData returns it as it is.
     */
    private MerchantConfig data;

    /**
     * Static nested, so it can be built without an outer MerchantConfigBean instance.
     */
    public static class MerchantConfig{
        private int ds_flag;
        private int fcode_flag;

        public int getDs_flag() {
            return ds_flag;
        }

        public void setDs_flag(int ds_flag) {
            this.ds_flag = ds_flag;
        }

        public int getFcode_flag() {
            return fcode_flag;
        }

        public void setFcode_flag(int fcode_flag) {
            this.fcode_flag = fcode_flag;
        }
    }
}
