/*
 * Company search hit. Its user_id hides the inherited FollowUserAo.user_id, and toString prints
 * only the fields declared here.
 */
package com.example.freeproject.api.ao;

public class SearchCompanyAo extends FollowUserAo{
	
	public String company_id;
    public String company_name;
    public String user_id;
    public int is_followed;
    public String logo;
	
	@Override
	public String toString() {
		return "SearchCompanyAo [company_id=" + company_id + ", company_name="
				+ company_name + ", user_id=" + user_id + ", is_followed="
				+ is_followed + ", logo=" + logo + "]";
	}
}
