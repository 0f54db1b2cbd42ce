// Stand-in for the handset maker's Canvas extension, which no registry serves. GameCanvas calls
// only Canvas and Displayable members, so this adds nothing to Canvas.
package com.alcatelonetouchx;

import javax.microedition.lcdui.Canvas;

public abstract class CanvasPlus extends Canvas {
}
