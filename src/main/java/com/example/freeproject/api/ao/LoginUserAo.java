/*
 * Login response holding the user's profile and company details, with two ImageAobmst pictures.
 */
package com.example.freeproject.api.ao;

public class LoginUserAo extends BaseAo {
	private static final long serialVersionUID = 1L;
	/*
	"user_id": "48",
	"user_name": "",
	"user_email": "",
	"user_portrait_url": $ImageAO,
	"user_enterprise": "4828f68276ab037",
	"address": "",
	"linkman": "",
	"telephone": "",
	"user_enterprise_name": "",
	"user_enterprise_image_url": $ImageAO
        */
	public String token;
	public String user_id;
	public String user_name;
	public String user_email;
	public ImageAobmst user_portrait_url;
	public String user_enterprise;
	public String address;
	public String linkman;
	public String telephone;
	public String user_enterprise_name;
	public ImageAobmst user_enterprise_image_url;

	public LoginUserAo() {
	}

}
