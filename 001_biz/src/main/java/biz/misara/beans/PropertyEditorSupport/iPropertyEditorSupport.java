/*
 * Adds nothing to PropertyEditorSupport; CMClassPropertyEditor uses it as its base class.
 */
package biz.misara.beans.PropertyEditorSupport;

import java.beans.PropertyEditorSupport;

public class iPropertyEditorSupport extends PropertyEditorSupport
{
}
