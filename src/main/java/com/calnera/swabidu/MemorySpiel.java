/*
 * Game activity that takes the board size from the intent and builds the board.
 */
package com.calnera.swabidu;

import android.content.Intent;
import android.os.Bundle;

public class MemorySpiel extends BaseMemory {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent it = getIntent();
		sizeRow = it.getIntExtra("row", 3);
		sizeCol = it.getIntExtra("col", 2);
		// Total cell count, which init2 halves into pairs.
		max = sizeRow * sizeCol;
		
		super.init();
	}
}
