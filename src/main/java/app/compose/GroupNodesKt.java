/*
 * Drives a k1_2 writer and an Applier together; the two public methods only forward to private
 * routines. ascendToGroup keeps calling Z0 and T on the writer until o0(group) holds, and calls
 * applier.up() on each step where s0 holds for c0(). moveNodesAndCount takes the target index from
 * E(anchor), ascends to it, and starts a running sum from countNodesInGroup. It then advances
 * until a0() reaches that index, either sending applier.down the node from B0 and resetting the
 * sum, or adding Y0 to it.
 */
package app.compose;

import androidx.compose.runtime.Applier;
import androidx.compose.runtime.b_2;
import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k1_2;

public abstract class GroupNodesKt {

    public static final int moveNodesToGroup(k1_2 writer, b_2 anchor, Applier applier) {
        return moveNodesAndCount(writer, anchor, applier);
    }

    public static final void moveUpToGroup(k1_2 writer, Applier applier, int group) {
        ascendToGroup(writer, applier, group);
    }

    /**
     * Finds the nearest ancestor by following F0 from c0() until s0 holds; if none does, parent
     * ends at -1 and the scan below starts at index 0.
     */
    private static final int countNodesInGroup(k1_2 writer) {
        int current = writer.a0();
        int parent;
        for (parent = writer.c0(); parent >= 0; parent = writer.F0(parent)) {
            if (writer.s0(parent)) {
                break;
            }
        }
        int sum = 0;
        int index = parent + 1;
        // Indices where n0(current, index) holds are stepped one at a time, resetting the sum when
        // s0 holds; any other index adds 1 when s0 holds, or D0 otherwise, and skips k0(index)
        // entries at once.
        while (index < current) {
            if (writer.n0(current, index)) {
                if (writer.s0(index)) {
                    sum = 0;
                }
                index++;
            } else {
                sum += writer.s0(index) ? 1 : writer.D0(index);
                index += writer.k0(index);
            }
        }
        return sum;
    }

    private static final int moveNodesAndCount(k1_2 writer, b_2 anchor, Applier applier) {
        int sum;
        int group = writer.E(anchor);
        boolean ahead = false;
        // The check expects a0() to be strictly below the anchor's index before any movement
        // starts.
        if (writer.a0() < group) {
            ahead = true;
        }
        if (!ahead) {
            i_2.s("Check failed");
        }
        ascendToGroup(writer, applier, group);
        sum = countNodesInGroup(writer);
        // The sum restarts at 0 each time applier.down is called, so the result counts only what
        // follows the last descent.
        while (writer.a0() < group) {
            if (writer.m0(group)) {
                if (writer.r0()) {
                    applier.down(writer.B0(writer.a0()));
                    sum = 0;
                }
                writer.j1();
            } else {
                sum += writer.Y0();
            }
        }
        if (writer.a0() != group) {
            i_2.s("Check failed");
        }
        return sum;
    }

    /**
     * The up call comes after Z0, so it is tested against c0() after that step.
     */
    private static final void ascendToGroup(k1_2 writer, Applier applier, int group) {
        while (!writer.o0(group)) {
            writer.Z0();
            if (writer.s0(writer.c0())) {
                applier.up();
            }
            writer.T();
        }
    }
}
