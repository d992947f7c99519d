package com.obbelia.android;

/**
 * Dialog builder used to construct PromptDialog windows.
 */
public final class PromptBuilder
{
    /**
     * All add methods change this one instance, and build returns it. Adds after build still
     * change that dialog.
     */
    private PromptDialog prompt;

    /**
     * Creates new builder object for construction of Dialog windows.
     */
    public PromptBuilder()
    {
        prompt = new PromptDialog();
    }

    /**
     * Adds a paragraph of text in dialog box.
     *
     * @param html Text that is displayed to user.
     *
     * @return Builder with added paragraph.
     */
    public final PromptBuilder addText(String html)
    {
        prompt.panes.add(new HtmlTextParam(html));

        return this;
    }

    /**
     * Adds a new input field to dialog window.
     *
     * @param label Localised string describing what the field is for.
     *
     * @param param Key under which the entered value is returned and remembered.
     *
     * @param value Default value that is used to prefill input field.
     *
     * @param pattern Regular expression pattern describing valid input. Input is being validated before OK button can be used.
     *
     * @param errorLabel Human readable and localized error string to be shown if user input does not match with pattern defeine in 'pattern' param.
     *
     * @param type Android input type passed to the input field.
     *
     * @param remember If true then the entered value is stored and used to prefill fields with the same param.
     *
     * @param oneLine If true then the label is shown on top of the input field and hidden while the field has text.
     *
     * @return Builder with added input pane.
     */
    public final PromptBuilder addInput(String label, String param, String value, String pattern, String errorLabel, int type, boolean remember, boolean oneLine)
    {
        // A non-empty value remembered under the same param replaces this prefill when the view is
        // created.
        InputPane pane = new InputPane(label, param, value, pattern, errorLabel, type, remember);
        pane.setOneRow(oneLine);
        prompt.panes.add(pane);

        return this;
    }

    /**
     * Adds a new checkbox into dialog window.
     *
     * @param label Label text associated with the checkbox.
     *
     * @param param Key under which the checkbox state is returned and remembered.
     *
     * @param checked True to make checkbox initially selected.
     *
     * @param onlyIf 1 if the checkbox must be checked, 2 if it must be unchecked, 0 for no requirement.
     *
     * @param errorLabel Error message to be shown if checkbox does not match with onlyIf conditional
     *
     * @param remember If true then the checkbox state is stored and used to prefill fields with the same param.
     *
     * @return Builder with added checkbox pane.
     */
    public final PromptBuilder addCheckbox(String label, String param, boolean checked, int onlyIf, String errorLabel, boolean remember)
    {
        prompt.panes.add(new CheckboxPane(label, param, checked, onlyIf, errorLabel, remember));

        return this;
    }

    /**
     * Adds a new choice element into dialog window.
     *
     * @param param Key under which the selected value is returned.
     *
     * @param choices Available choices.
     *
     * @return Builder with added RadioChoiceParam pane.
     */
    public final PromptBuilder addChoice(String param, Choice[] choices, int defaultIndex, int requiredIndex, String errorLabel, boolean remember)
    {
        // Panes appear in the order they are added.
        prompt.panes.add(new RadioChoiceParam(param, choices, defaultIndex, requiredIndex, errorLabel, remember));

        return this;
    }

    /**
     * Adds a new choice element into dialog window.
     *
     * @param param Key under which the selected value is returned.
     *
     * @param choices Available choices.
     *
     * @return Builder with added SpinnerChoiceParam pane.
     */
    public final PromptBuilder addMultiChoice(String param, Choice[] choices, int defaultIndex, int requiredIndex, String errorLabel, boolean remember)
    {
        prompt.panes.add(new SpinnerChoiceParam(param, choices, defaultIndex, requiredIndex, errorLabel, remember));

        return this;
    }

    /**
     * Adds button to dialog window. Values reported by the button are forwarded to the dialog's ValueListener.
     *
     * @param html Content of the button pane.
     *
     * @return Builder with added WebViewParam pane.
     */
    public final PromptBuilder addButton(String html)
    {
        WebViewParam pane = new WebViewParam(html);
        // Values from the button reach the listener given to setChangeListener.
        pane.setListener(prompt);
        prompt.panes.add(pane);

        return this;
    }

    /**
     * Returns the <code>PromptDialog</code> built by this builder.
     *
     * @return The <code>PromptDialog</code> instance of this builder.
     */
    public final PromptDialog build()
    {
        // Each call returns the same instance, not a copy.
        return prompt;
    }
}
