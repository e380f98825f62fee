package app.logpage.state;

public class LinkRouter {
}
