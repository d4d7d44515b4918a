package nl.quaveno.games.sudoku;

public final class R {
  private R() {}
}
