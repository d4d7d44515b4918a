package nl.quaveno.games.klaverjassen;

public final class R {
  private R() {}
}
