/*
 * Serializable counters for one id: shows, clicks, plays and installs. The no-argument constructor
 * leaves all four at 0, and BufferStatData uses the four-argument one to create and copy entries.
 */
package com.solletia.player.core.api.mapping.params;

import java.io.Serializable;

public class BufferDetail  implements Serializable{

	private static final long serialVersionUID = 4721603915558027520L;
	public int show;
    public int click;
    public int play;
    public int install;
    public BufferDetail() {
        super();
    }
    public BufferDetail(int show, int click, int play, int install) {
        super();
        this.show = show;
        this.click = click;
        this.play = play;
        this.install = install;
    }
}
