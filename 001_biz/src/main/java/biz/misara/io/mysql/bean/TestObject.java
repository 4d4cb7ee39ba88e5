/*
 * Test bean whose fields all start as null, with SQLTime kept as a raw string. The key value is
 * that string returned unchanged, so it is null until set. It must already be in the key column's
 * format, because no reformatting happens.
 */
package biz.misara.io.mysql.bean;

public class TestObject implements SQLObject{
	
	private Integer MemberID;
	private String SQLTime;
	private Double c_vix;
	private Double b_vix;
	private Double notUsed;//has no accessors.

	@Override
	public String getTableKey() {
		return DefaultTimeSeriesKey;
	}

	@Override
	public String getTableKeyValue() {
		return getSQLTime();
	}

	public Integer getMemberID() {
		return MemberID;
	}

	public void setMemberID(Integer memberID) {
		MemberID = memberID;
	}

	public String getSQLTime() {
		return SQLTime;
	}

	public void setSQLTime(String sQLTime) {
		SQLTime = sQLTime;
	}

	public Double getC_vix() {
		return c_vix;
	}

	public void setC_vix(Double c_vix) {
		this.c_vix = c_vix;
	}

	public Double getB_vix() {
		return b_vix;
	}

	public void setB_vix(Double b_vix) {
		this.b_vix = b_vix;
	}
	
}
