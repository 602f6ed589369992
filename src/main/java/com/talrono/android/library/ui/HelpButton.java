package com.talrono.android.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * The button beside a field: "Help" while the field is empty, "Clear" once it holds something.
 * Its listener is told which of the two was pressed.
 */
public class HelpButton extends Button {

	public interface HelpClickListener {
		void onClick(boolean isHelp);
	}

	private boolean help;

	public HelpButton(Context context) {
		this(context, null);
	}

	public HelpButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public HelpButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHelp(true);
	}

	public void setHelp(boolean help) {
		this.help = help;
		setText(help ? "Help" : "Clear");
	}

	public void setHelpClickListener(final HelpClickListener listener) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(help);
			}
		});
	}
}
