package nl.quaveno.games.spider;

public final class R {
  private R() {}
}
