/*
 * A plain ImageView that can also hold back and front image ids, which it only stores.
 */
package it.belverio.kidsmemory;

import android.content.Context;
import android.widget.ImageView;

public class CardView extends ImageView {

	private Integer back;
	private Integer front;
	
	public CardView(Context context) {
		super(context);
	}
	
	public CardView(Context context, Integer back, Integer front  ) {
		super(context);
		this.back = back;
		this.front = front;
	}

}
