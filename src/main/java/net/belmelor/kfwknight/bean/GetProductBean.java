/*
 * Response with public fields and no accessors. data holds a ProductData whose list of Product
 * entries gives a description, an id and a daily price for each product. Alongside that list sit
 * validity start and end strings, two URL strings, an insurance flag, kind and status.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

/*
* 产品结构
* */
public class GetProductBean extends BaseResponse {

		/*
		* desc product_no, price
		* */
    public static class Product{
        //名称
        public String desc;
        //产品id
        public String product_no;
        // 每日价格
        public float price;
    }

    public static class ProductData{
        public int is_insurance; //0不需要保险
        public List<Product> data;
        public String valid_start_time;
        public String valid_end_time;
        public String url;
        public String url_process;
        public String kind;
        public String status;
    }

    public ProductData data;
}
