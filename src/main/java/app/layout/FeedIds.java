package app.layout;

public abstract class FeedIds {
    public static final int id = 2130968916;
}
