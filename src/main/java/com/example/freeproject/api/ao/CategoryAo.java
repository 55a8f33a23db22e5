/*
 * One category record; selected starts false and does not appear in the sample server data.
 */
package com.example.freeproject.api.ao;

public class CategoryAo {

	/*
	 * { "category_id": "b75aa64", "category_name": "手机", "category_icon":
	 * "" }
	 */

	public String category_id;
	public String category_name;
	public String category_icon;
	public boolean selected=false;
	public CategoryAo() {
	}
	
	
}
