/*
 * Text-only record with twenty fields, each paired with a setter that stores its argument and a
 * getter that returns it. There is no logic, validation or default, so every field reads as null
 * until set. Numeric-looking values such as total, num, price and freight_price are Strings, so
 * callers must parse them and handle empty or malformed text.
 */
package com.zalranex.cha.entity;

public class TianXieZiLiaoLieBiao {
	
	// 总数
		private String total;
		// 自编号
		private String id;
		// 会员id
		private String uid;
		// 创建时间
		private String create_time;
		// 产品id 
		private String goodid;
		//数量
		private String num;
		//订单id
		private String orderid;
		//状态
		private String status;
		//成交价格
		private String price;
		//规格参数id
		private String parameters;
		//标签
		private String tag;
		//排序
		private String sort;
		//是否评价
		private String iscomment;
		//供应商
		private String supplier;
		//颜色
		private String color;
		//评分
		private String goods_socre;
		//运费
		private String freight_price;
		//属性id
		private String attr_id;
		//项标题
		private String title;
		//图片
		private String pic;
		
		
		// 自编号
		public void setId(String id) {
			this.id = id;
		}
		// 自编号
		public String getId() {
			return id;
		}
		// 产品id 
		public void setGoodid(String goodid) {
			this.goodid = goodid;
		}
		// 产品id 
		public String getGoodid() {
			return goodid;
		}
		//数量
		public void setNum(String num) {
			this.num = num;
		}
		//数量
		public String getNum() {
			return num;
		}
		//订单id
		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}
		//订单id
		public String getOrderid() {
			return orderid;
		}
		// 会员id
		public void setUid(String uid) {
			this.uid = uid;
		}
		// 会员id
		public String getUid() {
			return uid;
		}
		//状态
		public void setStatus(String status) {
			this.status = status;
		}
		//状态
		public String getStatus() {
			return status;
		}
		// 创建时间
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
		// 创建时间
		public String getCreate_time() {
			return create_time;
		}
		//成交价格
		public void setPrice(String price) {
			this.price = price;
		}
		//成交价格
		public String getPrice() {
			return price;
		}
		//规格参数id
		public void setParameters(String parameters) {
			this.parameters = parameters;
		}
		//规格参数id
		public String getParameters() {
			return parameters;
		}
		//排序
		public void setSort(String sort) {
			this.sort = sort;
		}
		//排序
		public String getSort() {
			return sort;
		}
		//是否评价
		public void setIscomment(String iscomment) {
			this.iscomment = iscomment;
		}
		//是否评价
		public String getIscomment() {
			return iscomment;
		}
		// 总数
		public void setTotal(String total) {
			this.total = total;
		}
		// 总数
		public String getTotal() {
			return total;
		}
		// 标签
		public void setTag(String tag) {
			this.tag = tag;
		}
		// 标签
		public String getTag() {
			return tag;
		}
		//供应商
		public void setSupplier(String supplier) {
			this.supplier = supplier;
		}
		//供应商
		public String getSupplier() {
			return supplier;
		}
		//颜色
		public void setColor(String color) {
			this.color = color;
		}
		//颜色
		public String getColor() {
			return color;
		}
		//评分
		public void setGoods_socre(String goods_socre) {
			this.goods_socre = goods_socre;
		}
		//评分
		public String getGoods_socre() {
			return goods_socre;
		}
		//运费
		public void setFreight_price(String freight_price) {
			this.freight_price = freight_price;
		}
		//运费
		public String getFreight_price() {
			return freight_price;
		}
		//属性id
		public void setAttr_id(String attr_id) {
			this.attr_id = attr_id;
		}
		//属性id
		public String getAttr_id() {
			return attr_id;
		}
		
		
		//项标题
		public String getTitle() {
			return title;
		}
		//项标题
		public void setTitle(String title) {
			this.title = title;
		}
		//图片
		public String getPic() {
			return pic;
		}
		//图片
		public void setPic(String pic) {
			this.pic = pic;
		}
		
		
}
