package indo.begaldev.whatsapp.toolswa.coloring;

/**
 * The status ticks of the conversation rows, looked up by name like BubbleStyle's balloons. Even
 * numbers are the ticks drawn over media (a row without a caption), odd numbers the same ticks on
 * a text row: 0/1 read, 2/3 not yet on the server, 4/5 on the server, 6/7 delivered. Another
 * number is handed back as it is.
 */
public class TickMode {
    // The mod names drawables for the default style only, so every stored "tick_style" shows
    // these, as a bubble style outside the known ones shows the default balloons.
    private static final String[] TICKS = {"message_got_read_receipt_from_target", "message_unsent",
            "message_got_receipt_from_server", "message_got_receipt_from_target"};

    public static int TickStyle(int mod) {
        if (mod < 0 || mod >= TICKS.length * 2) {
            return mod;
        }
        return BubbleStyle.getResID(TICKS[mod / 2] + (mod % 2 == 0 ? "_onmedia" : ""), "drawable");
    }
}
