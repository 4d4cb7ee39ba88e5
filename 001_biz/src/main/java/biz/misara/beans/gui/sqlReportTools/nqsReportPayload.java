/*
 * Carries a ResultSet from com.misara.io.nqs.thrift together with processed rows given as a list
 * of lists; the constructor sets both, and each has a plain getter and setter with no checks or
 * copying.
 */
package biz.misara.beans.gui.sqlReportTools;

import com.misara.io.nqs.thrift.ResultSet;

import java.util.List;

public class nqsReportPayload {
		
		private ResultSet fullData;
		private List<List> processedData;
		
		public nqsReportPayload(ResultSet rs, List<List> pd) {
			fullData = rs;
			processedData = pd;
		}
		
		public ResultSet getFullData() {
			return fullData;
		}
		
		public void setFullData(ResultSet fullData) {
			this.fullData = fullData;
		}
		
		public List<List> getProcessedData() {
			return processedData;
		}
		
		public void setProcessedData(List<List> processedData) {
			this.processedData = processedData;
		}
		
	}
