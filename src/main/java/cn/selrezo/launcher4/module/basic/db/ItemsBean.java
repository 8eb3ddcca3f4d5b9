/*
 * Row type for the xUtils ItemsBean table, describing an app entry by package, class, name, icon,
 * sign, page number and order, plus code and tag. Fields are public and mapped by @Column, and
 * each getter or setter only reads or writes one of them.
 */
package cn.selrezo.launcher4.module.basic.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The unique index covers eight columns but not code or tag, so two rows that differ only in code
 * or tag count as duplicates. The index is created right after the table.
 */
@Table(name="ItemsBean",execAfterTableCreated="CREATE UNIQUE INDEX index_name ON ItemsBean(app_id,app_package,app_class,app_name,app_icon,app_sign,page_num,order_id)")
public class ItemsBean extends EntityBase {
	@Column(column = "app_id")
	public int app_id;
	@Column(column = "app_package")
	public String app_package;
	@Column(column = "app_class")
	public String app_class;
	@Column(column = "app_name")
	public String app_name;
	@Column(column = "app_icon")
	public String app_icon;
	@Column(column = "app_sign")
	public String app_sign;
	@Column(column = "page_num")
	public int page_num;
	@Column(column = "order_id")
	public int order_id;
	@Column(column = "code")
	public int code;
	@Column(column = "tag")
	public String tag;
	
	/**
	 * app_id is a plain column, separate from the id inherited from EntityBase that toString
	 * prints.
	 */
	public void setAppID(int app_id){
		this.app_id = app_id;
	}
	
	public int getAppID(){
		return this.app_id;
	}
	
	public void setAppPackage(String app_package){
		this.app_package = app_package;
	}
	
	public String getAppPackage(){
		return this.app_package;
	}
	
	public void setAppClass(String app_class){
		this.app_class = app_class;
	}
	
	public String getAppClass(){
		return this.app_class;
	}
	
	public void setAppName(String app_name){
		this.app_name = app_name;
	}
	
	public String getAppName(){
		return this.app_name;
	}
	
	public void setAppIcon(String app_icon){
		this.app_icon = app_icon;
	}
	
	public String getAppIcon(){
		return this.app_icon;
	}
	
	public void setAppSign(String app_sign){
		this.app_sign = app_sign;
	}
	
	public String getAppSign(){
		return this.app_sign;
	}
	
	public void setAppPageNum(int page_num){
		this.page_num = page_num;
	}
	
	public int getAppPageNum(){
		return this.page_num;
	}
	
	public void setAppOrderID(int order_id){
		this.order_id = order_id;
	}
	
	public int getAppOrderID(){
		return this.order_id;
	}

	public void setCode(int code){
		this.code = code;
	}

	public int getCode(){
		return this.code;
	}
	
	public void setTag(String tag){
		this.tag = tag;
	}

	public String getTag(){
		return this.tag;
	}
	
	@Override
	public String toString() {
		// Prints the id inherited from EntityBase and leaves out app_id, code and tag.
		return "ItemsBean{" +
                "id=" + this.getId() +
                ", app_package=" + app_package +
                ", app_class=" + app_class +
                ", app_name=" + app_name +
                ", app_icon=" + app_icon +
                ", app_sign=" + app_sign +
                ", page_num=" + page_num +
                ", order_id=" + order_id +
                '}';
    }
}
