package nl.quaveno.games.crew;

public final class R {
  private R() {}
}
