/*
 * View click handler that asks the stored GameProfileEditor to show dialog id 1 on each click.
 */
package com.norlelor.android.guitar;

import android.view.View;

final class ShowDialogListener implements View.OnClickListener {
	final GameProfileEditor editor;
	
	ShowDialogListener( GameProfileEditor editor ) {
		this.editor = editor;
	}
	
	@Override
	public final void onClick( View v ) {
		editor.showDialog( 1 );
	}
}
