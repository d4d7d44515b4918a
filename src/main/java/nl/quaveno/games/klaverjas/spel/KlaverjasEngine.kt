/*
 * Plays one Klaverjas round. It shuffles, deals four hands of eight cards and asks the controllers
 * to bid through TroefBieder, dealing again until a trump is chosen. It then plays eight tricks of
 * four cards, checks each chosen card against ZetValidator's legal moves, finds each trick winner
 * with SlagResolver and scores the round with Scoring. The local hands map, the trick list, the
 * move log and the current player are the state shared by the deal, bid and play phases. The
 * callbacks fire in order: hands dealt, each bid, each state change, then the final log.
 */
package nl.quaveno.games.klaverjas.spel

import kotlinx.coroutines.delay
import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Deck
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.model.BiedPoging
import nl.quaveno.games.klaverjas.model.KlaverjasState
import nl.quaveno.games.klaverjas.model.RondeLog
import nl.quaveno.games.klaverjas.model.Slag
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.model.Team
import nl.quaveno.games.klaverjas.model.ZetLogRegel
import nl.quaveno.games.klaverjas.regels.BiedBeslissing
import nl.quaveno.games.klaverjas.regels.KlaverjasController
import nl.quaveno.games.klaverjas.regels.RondeUitslag
import nl.quaveno.games.klaverjas.regels.Scoring
import nl.quaveno.games.klaverjas.regels.SlagResolver
import nl.quaveno.games.klaverjas.regels.TroefBieder
import nl.quaveno.games.klaverjas.regels.ZetValidator
import kotlin.random.Random

/**
 * Speelt een ronde Klaverjas af, van schudden en bieden tot de rondeafrekening.
 */
class KlaverjasEngine(
    private val controllers: Map<Speler, KlaverjasController>,
    /** Aangeroepen na elke toestandsverandering (begin van het spel, kaartzet, slagresultaat). */
    private val opStateVerandering: suspend (KlaverjasState) -> Unit,
    /** Aangeroepen na elke deling met de vier handen. */
    private val opHandenGedeeld: suspend (Map<Speler, List<Card>>) -> Unit = {},
    /** Aangeroepen nadat elke bodpoging is vastgelegd (ongeacht het resultaat). */
    private val opBodBeslist: suspend (Speler, Kleur, BiedBeslissing) -> Unit = { _, _, _ -> },
    /** Aangeroepen aan het einde van de ronde met het logboek. */
    private val opRondeGelogd: suspend (RondeLog) -> Unit = {},
    private val zetVertragingMs: Long = 500L,
    private val slagVertragingMs: Long = 1200L,
    private val bodVertragingMs: Long = 350L,
) {
    /**
     * Speelt één volledige ronde van Klaverjas af en levert het uitslagobject op.
     *
     * @param rngSeed optionele seed voor het schudden en de willekeurige troefkeuze;
     *   zonder seed wordt [Random.Default] gebruikt.
     */
    suspend fun speelRonde(
        rondeNummer: Int,
        linksVanDeler: Speler,
        rngSeed: Long? = null,
    ): RondeUitslag {
        // The shuffle and the random trump draw share this one generator, so a given seed
        // reproduces a whole round only if the calls on it happen in the same order.
        val random = if (rngSeed != null) Random(rngSeed) else Random.Default

        // Schudt en deelt; er wordt opnieuw gedeeld zolang het bieden geen troef oplevert.
        schuddenLus@ while (true) {
            val geschud = Deck.geschud(random)
            // The deal gives ZUID cards 0–7, WEST 8–15, NOORD 16–23 and OOST 24–31 of the shuffled
            // deck, so the deck needs at least 32 cards or subList throws.
            val oorspronkelijkeHanden: Map<Speler, List<Card>> = mapOf(
                Speler.ZUID to geschud.subList(0, 8),
                Speler.WEST to geschud.subList(8, 16),
                Speler.NOORD to geschud.subList(16, 24),
                Speler.OOST to geschud.subList(24, 32),
            )
            opHandenGedeeld(oorspronkelijkeHanden)

            // The bid log is created anew for each deal, so after a redeal the round log holds
            // only the bids of the deal that produced a trump.
            val biedLogboek = mutableListOf<BiedPoging>()

            // For each bid, beslisFunctie asks that player's controller, passing the player's
            // dealt hand. It records the attempt, notifies listeners and waits bodVertragingMs
            // before returning the decision to TroefBieder. getValue throws if a player has no
            // controller.
            val biedResultaat = TroefBieder.bepaalTroef(
                rondeNummer = rondeNummer,
                linksVanDeler = linksVanDeler,
                altijdKlaverenIn1eRonde = true,
                trekKleur = { Kleur.entries[random.nextInt(Kleur.entries.size)] },
                beslisFunctie = { speler, bodkleur, context ->
                    val beslissing = controllers
                        .getValue(speler)
                        .vraagBod(oorspronkelijkeHanden.getValue(speler), bodkleur, context)
                    biedLogboek.add(BiedPoging(speler, bodkleur, beslissing))
                    opBodBeslist(speler, bodkleur, beslissing)
                    delay(bodVertragingMs)
                    beslissing
                },
            )

            // A null result means no trump was set, and the loop shuffles again with no limit on
            // the number of redeals.
            if (biedResultaat == null) {
                // Geen troef bepaald: opnieuw schudden en delen.
                continue@schuddenLus
            }

            val troef = biedResultaat.troef
            val aanvoerder = biedResultaat.spelendeSpeler
            val bedingdTeam = aanvoerder.team()
            var hands = oorspronkelijkeHanden
            val slagen = mutableListOf<Slag>()
            val zetLog = mutableListOf<ZetLogRegel>()
            // The first trick is led by the player left of the dealer, whoever won the bid.
            var huidigeSpeler = linksVanDeler

            opStateVerandering(
                KlaverjasState(troef, hands, emptyList(), slagen.toList(), huidigeSpeler, bedingdTeam, aanvoerder),
            )

            // Eight tricks of four cards use up all 8 cards of every hand.
            repeat(8) {
                var slagKaarten = emptyList<Pair<Speler, Card>>()

                repeat(4) {
                    val legaleZetten = ZetValidator.legaleZetten(hands.getValue(huidigeSpeler), slagKaarten, troef, huidigeSpeler)
                    // The snapshot gets a copy of the finished tricks made by toList, so later
                    // additions to slagen do not show up in the list the controller received.
                    val momentopname = KlaverjasState(
                        troefKleur = troef,
                        handen = hands,
                        huidigeSlag = slagKaarten,
                        gespeeldeSlagen = slagen.toList(),
                        aanZet = huidigeSpeler,
                        spelendPartij = bedingdTeam,
                        spelendeSpeler = aanvoerder,
                    )
                    val gekozenKaart = controllers.getValue(huidigeSpeler).vraagZet(momentopname, legaleZetten)
                    // The move is logged before it is checked, so an illegal card still appears in
                    // the round log.
                    zetLog.add(ZetLogRegel(huidigeSpeler, legaleZetten, gekozenKaart))

                    if (gekozenKaart !in legaleZetten) {
                        // Ongeldige zet: de controller koos een kaart buiten de legale zetten.
                        // Het andere team krijgt alle 162 punten en de ronde eindigt direct.
                        val overtredendTeam = huidigeSpeler.team()
                        // The team of the player who broke the rule loses: a player of WIJ gives
                        // ZIJ the points, and the reverse.
                        val winnaarTeam = if (overtredendTeam == Team.WIJ) Team.ZIJ else Team.WIJ
                        val winnendePunten = 162
                        // The 162 points go in the first position of RondeUitslag when WIJ wins
                        // and in the second when ZIJ wins.
                        val overtredingUitslag = if (winnaarTeam == Team.WIJ) {
                            RondeUitslag(winnendePunten, 0, 0, 0, false, false, true)
                        } else {
                            RondeUitslag(0, winnendePunten, 0, 0, false, false, true)
                        }
                        val overtredingLog = RondeLog(
                            rondeNummer = rondeNummer,
                            linksVanDeler = linksVanDeler,
                            oorspronkelijkeHanden = oorspronkelijkeHanden,
                            biedPogingen = biedLogboek,
                            troef = troef,
                            spelendeSpeler = aanvoerder,
                            gespeeldeSlagen = slagen.toList(),
                            uitslag = overtredingUitslag,
                            zetLog = zetLog,
                        )
                        // The partial log is sent before returning, with only the tricks completed
                        // before the illegal card.
                        opRondeGelogd(overtredingLog)
                        return overtredingUitslag
                    }

                    // The map is replaced rather than changed, so snapshots already handed to
                    // controllers keep the old hands. minus drops one matching card.
                    hands = hands + (huidigeSpeler to hands.getValue(huidigeSpeler).minus(gekozenKaart))
                    slagKaarten = slagKaarten + (huidigeSpeler to gekozenKaart)
                    // The player is advanced after every card, so after the fourth card it points
                    // past the trick until the winner is set below.
                    huidigeSpeler = huidigeSpeler.volgende()

                    opStateVerandering(
                        KlaverjasState(troef, hands, slagKaarten, slagen.toList(), huidigeSpeler, bedingdTeam, aanvoerder),
                    )
                    delay(zetVertragingMs)
                }

                // The pause comes before the trick is resolved, so the full trick stays visible
                // for slagVertragingMs.
                delay(slagVertragingMs)
                val slagWinnaar = SlagResolver.slagWinnaar(slagKaarten, troef)
                slagen.add(Slag(slagKaarten, slagWinnaar))
                // The trick winner leads the next trick.
                huidigeSpeler = slagWinnaar

                opStateVerandering(
                    KlaverjasState(troef, hands, emptyList(), slagen.toList(), huidigeSpeler, bedingdTeam, aanvoerder),
                )
            }

            // Scoring gets the dealt hands, not the emptied ones, plus all eight tricks and the
            // team that took the bid.
            val uitslag = Scoring.rekenRondeAf(oorspronkelijkeHanden, slagen, troef, bedingdTeam)

            val rondeLog = RondeLog(
                rondeNummer = rondeNummer,
                linksVanDeler = linksVanDeler,
                oorspronkelijkeHanden = oorspronkelijkeHanden,
                biedPogingen = biedLogboek,
                troef = troef,
                spelendeSpeler = aanvoerder,
                gespeeldeSlagen = slagen.toList(),
                uitslag = uitslag,
                zetLog = zetLog,
            )
            opRondeGelogd(rondeLog)

            // The return ends the loop; the while (true) repeats only through the continue after a
            // failed bid.
            return uitslag
        }
    }
}
