/*
 * Decompresses a stream made of several gzip members joined end to end, as if it were one
 * continuous stream. The object the caller holds sends each read to a single child once one
 * exists. When a member's inflater finishes, any extra input is pushed back onto the shared
 * PushbackInputStream. A new child then parses the next header from that stream, and the root's
 * child link moves to that newest child. Reading ends when no byte follows a trailer.
 */
package com.solletia.player.core.tuitui.webtt;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

public class MultiMemberGZIPInputStream extends GZIPInputStream {
    /**
     * The pushback capacity of 1024 must hold any bytes unread after a member ends. It is larger
     * than GZIPInputStream's default 512-byte input buffer, so those bytes always fit.
     */
    public MultiMemberGZIPInputStream(InputStream in) throws IOException {
        super(new PushbackInputStream(in, 1024));
    }

    public MultiMemberGZIPInputStream(InputStream in, int size) throws IOException {
        super(new PushbackInputStream(in, size), size);
        // The size is kept so that each child gets the same buffer size. The field's initial -1
        // marks streams built with the default constructor.
        this.size = size;
    }

    private MultiMemberGZIPInputStream(MultiMemberGZIPInputStream parent) throws IOException {
        super(parent.in);
        // A child always links to the root, so no chain forms. The root forwards every read to the
        // newest child only.
        this.parent = (parent.parent != null) ? parent.parent : parent;
        this.parent.child = this;
    }

    private MultiMemberGZIPInputStream(MultiMemberGZIPInputStream parent, int size) throws IOException {
        super(parent.in, size);
        this.size = size;
        this.parent = (parent.parent != null) ? parent.parent : parent;
        this.parent.child = this;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        int n = 0;
        if (eos) {
            n = -1;
        } else {
            if (child != null) {
                // Once a child exists, this instance's own inflater is finished and all data comes
                // from the child.
                n = child.read(buf, off, len);
            } else {
                n = super.read(buf, off, len);
                if (n == -1) {
                    // bytes left in the inflater buffer beyond the 8-byte gzip trailer belong to the next member
                    int remaining = inf.getRemaining();
                    // The superclass has already read the 8 trailer bytes (CRC-32 and size). For
                    // example, 20 remaining bytes leave 12 to push back, copied from this.buf
                    // starting at this.len - 12.
                    remaining -= 8;
                    if (remaining > 0) {
                        ((PushbackInputStream) in).unread(this.buf, this.len - remaining, remaining);
                    } else {
                        // No extra input was buffered, so the code peeks at one byte. End of input
                        // sets eos for good; otherwise the byte is returned to the stream so the
                        // child's header parsing sees it.
                        byte[] buffer = new byte[1];
                        if (in.read(buffer, 0, 1) == -1) {
                            eos = true;
                            return -1;
                        } else {
                            ((PushbackInputStream) in).unread(buffer, 0, 1);
                        }
                    }

                    MultiMemberGZIPInputStream child;
                    if (size == -1) {
                        child = new MultiMemberGZIPInputStream(this);
                    } else {
                        child = new MultiMemberGZIPInputStream(this, size);
                    }
                    // The child reads the next member's header in its constructor and then
                    // supplies the data for this same call.
                    n = child.read(buf, off, len);
                }
            }
        }
        return n;
    }

    private boolean eos;
    private int size = -1;
    private MultiMemberGZIPInputStream parent;
    private MultiMemberGZIPInputStream child;
}
