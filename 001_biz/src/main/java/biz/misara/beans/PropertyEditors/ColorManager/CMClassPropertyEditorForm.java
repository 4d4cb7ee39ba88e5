/*
 * Builds a panel with two text fields and two buttons side by side in a GridBagLayout. No
 * listeners are attached, so the form only shows its initial texts.
 */
package biz.misara.beans.PropertyEditors.ColorManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CMClassPropertyEditorForm extends JPanel
{


  JTextField jTextField1,
           jTextField2;

  JButton jButton1, jButton2;

  public CMClassPropertyEditorForm()
  {
    initComponents();
  }

  private void initComponents() {
    jTextField1 = new JTextField();
    jTextField2 = new JTextField();
    jButton1 = new JButton();
    jButton2 = new JButton();

    setLayout(new GridBagLayout());


    jTextField1.setText("jTextField1");
    GridBagConstraints gridBagConstraints1;

    // No gridx or gridy is set, so each component is placed to the right of the one before, all in
    // a single row. Giving all four the weight 0.25 splits spare width equally, and HORIZONTAL
    // fill stretches each one across its cell. With weighty left at 0 the row keeps its preferred
    // height.
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 0.25;
    add(jTextField1,gridBagConstraints1);

    jTextField2.setText("jTextField1");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 0.25;
    add(jTextField2,gridBagConstraints1);


    jButton1.setText("jButton1");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 0.25;
    add(jButton1,gridBagConstraints1);


    jButton2.setText("jButton1");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 0.25;
    add(jButton2,gridBagConstraints1);

  }




}
