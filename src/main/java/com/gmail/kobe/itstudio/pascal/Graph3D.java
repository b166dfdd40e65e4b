package com.gmail.kobe.itstudio.pascal;

/** 3D graph state: index3D is the number of the open 3D graph, 0 for none. */
class Graph3D {
	/**
	 * Non-zero shows as G3(n) in Main's status line.
	 */
	static int index3D = 0;
}
