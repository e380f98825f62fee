/*
 * Shows a text area through the callback when executed. Its range comes from the metadata, which
 * stays readable through getTextArea.
 */
package event;

import com.britezo.ovia.services.logpage.utils.TextAreaMetaData;

public class TextAreaAction extends EditAction {

	private TextAreaMetaData textArea;
	private LogPageCallback view;

	public TextAreaAction(TextAreaMetaData textArea, LogPageCallback view) {
		// textArea must be non-null, since its start and end are read here.
		super(textArea.getStart(), textArea.getEnd());
		this.view = view;
		this.textArea = textArea;
	}

	@Override
	public void execute() {
		view.showTextArea(textArea);
	}

	public TextAreaMetaData getTextArea() {
		return textArea;
	}
}
