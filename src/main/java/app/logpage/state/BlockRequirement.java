package app.logpage.state;

/**
 * A block with validation requirement 1: one of its rows must be chosen. rowCount is the number of
 * row lists the block has.
 */
class BlockRequirement implements BlockValidator {

    private final int rowCount;
    private final String message;

    BlockRequirement(int rowCount, String message) {
        this.rowCount = rowCount;
        this.message = message;
    }

    @Override
    public String validate(BaseLogState state) {
        if (rowCount > 0 && state instanceof NumbersSetState && ((NumbersSetState) state).values.isEmpty()) {
            return message;
        }
        return null;
    }
}
