/*
 * Panel that shows an HTML title label above a SampleFilter and exposes the filter's settings and
 * results. getSelectedItems walks the items the filter last published and returns the payloads of
 * the selected ones, in list order. action_Refresh starts the filter's background reload, so
 * results read straight afterwards can still come from the old items. The layout is built with the
 * org.jdesktop.layout GroupLayout.
 */
package com.misara.gui.filterlist;

import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SampleSelector extends JPanel {

	public 	GeneralFilter getFilterList() { return sampleFilter1; }
	public 		void set_Title(String s) { title.setText(s);	}
	public 		String get_Title() { return title.getText(); }

	public 	boolean is_InitiallySelectAll() { return sampleFilter1.isInitiallySelectAll(); }
	public 		void set_InitiallySelectAll(boolean initiallySelectAll) { sampleFilter1.setInitiallySelectAll( initiallySelectAll); }
	
	/**
	 * The cast to T is unchecked, so a wrong type argument fails with a ClassCastException only
	 * where the caller uses an element.
	 */
	public <T>List<T> getSelectedItems() {
		sampleFilter1.getFilter().getTags();
		List<T> list = new ArrayList<T>();
		List<FilterListItem> listeditems = sampleFilter1.getItems();
		for (FilterListItem item: listeditems) {
			T obj = (T)item.getPayload();
			if (item.isSelected()) {
				list.add(obj);
			}
		}
		return list;
	}	

	/**
	 * The filter component itself serves as the listener.
	 */
	public ItemListener getItemListener() { return sampleFilter1; }
	
	public void action_Refresh() { sampleFilter1.reload(); }

		

	/** Creates new form SampleSelector */
	public SampleSelector() {
		initComponents();
	}

    // Variables declaration - do not modify                     
    private SampleFilter sampleFilter1;
    private JLabel title;
    // End of variables declaration                   


    private void initComponents() {
        title = new JLabel();
        sampleFilter1 = new SampleFilter();

        // The leading "<html>" makes JLabel render the text as HTML.
        title.setText("<html>Title");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Both components stretch to the panel's width between the container gaps, each preferring
        // 237 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, sampleFilter1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, title, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The title keeps its preferred height, and the list takes the remaining height,
        // preferring 150 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(title, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(sampleFilter1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addContainerGap())
        );
    }
    
}
