/*
 * Describes a single-field profile edit: the int type picks which field receives content and every
 * other field stays null, so one request carries member_id plus one change. Type 2 splits content
 * into three region ids. The second constructor handles only the weixin pair, under type 11.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class ModifyInfoParams extends BaseParams {

	private String member_id;
	private String avatar;
	private String province_id;
	private String city_id;
	private String district_id;
	private String signature;
	private String email;
	private String sex;
	private String campus_name;
	private String dictionaries_id;
	private String nickname;
	private String count_school;
	private String count_student;
	private String weixin_openid;
	private String weixin;

	// 1:头像;2:地址;3:主页签名;4:邮箱;5:性别;6:学校名称;7:学校类型;8:昵称9:学校大概个数10:学生大概个数
	public ModifyInfoParams(String member_id, String content, int type) {
		super();
		this.member_id = member_id;

		// A type with no case, such as 0 or 12, sets nothing beyond member_id.
		switch (type) {
		case 1:
			// Content is stored without any null or empty check; only type 2 does anything with it
			// beyond assignment.
			this.avatar = content;
			break;
		case 2:
			// Needs at least three comma parts. For "12,34,56", province is "12", city "34" and
			// district "56". For "12,34," split drops the trailing empty part, so areaIds[2] throws.
			String[] areaIds = content.split(",");
			this.province_id = areaIds[0];
			this.city_id = areaIds[1];
			this.district_id = areaIds[2];
			break;
		case 3:
			this.signature = content;
			break;
		case 4:
			this.email = content;
			break;
		case 5:
			this.sex = content;
			break;
		case 6:
			this.campus_name = content;
			break;
		case 7:
			this.dictionaries_id = content;
			break;
		case 8:
			this.nickname = content;
			break;
		case 9:
			this.count_school = content;
			break;
		case 10:
			this.count_student = content;
			break;
		}
	}

	// 11:微信
	public ModifyInfoParams(String member_id, String weixin_openid,
			String weixin, int type) {
		super();
		this.member_id = member_id;
		// Any type other than 11 leaves both weixin fields null.
		switch (type) {
		case 11:
			this.weixin_openid = weixin_openid;
			this.weixin = weixin;
			break;

		}
	}

	

}
