// Stand-in for the CMRead (China Mobile) phone-bill pay SDK's request data.
package mobi.garrador.pay.cmcc.vo;

public class CMReadRequestVo {
	private String partyOrderNo;
	private String orderNo;
	private String appInfo;
	private String productName;
	private int feeType;
	private String apiType;
	private float fee;
	private String returnApi;
	private String partnerId;

	public void setPartyOrderNo(String partyOrderNo) {
		this.partyOrderNo = partyOrderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setAppInfo(String appInfo) {
		this.appInfo = appInfo;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}

	public void setApiType(String apiType) {
		this.apiType = apiType;
	}

	public void setFee(float fee) {
		this.fee = fee;
	}

	public void setReturnApi(String returnApi) {
		this.returnApi = returnApi;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
}
