/*
 * Keeps a bot State and chooses a starting BehaviourType from three trait weights; the chosen type
 * is passed to the constructor.
 */
package de.fh.pacmanVS.bots.joker;

public class Behaviour {
    private State state;
    private double rating;

    public Behaviour(BehaviourType type, State state) {
        this.state = state;

        switch (type) {
            case ATTACK:
                break;
            case DEFEND:
                break;
            case STEAL:
                break;
        }
    }

    public double getRating() {
        return 0;
    }

    public static enum BehaviourType {
        ATTACK, DEFEND, STEAL;

        /**
         * Returns the type whose weight is strictly the largest; if the top weight is shared, e.g.
         * guts 0.5, kindness 0.5, proficiency 0.2, no comparison holds and the exception below is
         * thrown.
         */
        public static BehaviourType getInitialBehaviour(double guts, double kindness, double proficiency) {
            if (guts > kindness && guts > proficiency) return ATTACK;
            if (kindness > guts && kindness > proficiency) return BehaviourType.DEFEND;
            if (proficiency > guts && proficiency > kindness) return STEAL;

            throw new RuntimeException("Any of the given parameters should be greater than the others: guts:" + guts + " kindness:" + kindness + " proficiency:" + proficiency);
        }
    }
}
