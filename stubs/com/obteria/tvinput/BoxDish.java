// Stands in for the box's satellite dish behind its DiSEqC switch: the satellite each port sees and
// the transponders each satellite carries (ids, NIT linkage), read from box-dish.properties.
package com.obteria.tvinput;

import com.obteria.amw.scan.SatLNBParameters;
import com.obteria.amw.scanImpl.SatLNBParametersImpl;
import com.obteria.amw.scanImpl.SatelliteTransponderParametersImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

final class BoxDish {
    private final Properties mDish = new Properties();

    /** A transponder of the dish's description. */
    static final class Tp {
        String satellite, linked;
        int frequency, polarization, symbolRate, onId, tsId, linkageType = -1;
    }

    BoxDish() {
        try (InputStream in = BoxDish.class.getResourceAsStream("box-dish.properties")) {
            mDish.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The transponder the tuner locks on: the powered LNB's port sees its satellite, which carries these parameters. */
    Tp tune(SatelliteTransponderParametersImpl p) {
        SatLNBParametersImpl lnb = p.getLNBParameters();
        Tp tp = lnb.getPower() != SatLNBParameters.ON ? null : get(mDish.getProperty("port." + lnb.getDiseqC()) + "."
                + p.getFrequency() + (p.getPolarization() == 1 ? "H" : p.getPolarization() == 2 ? "V" : "?"));
        return tp != null && tp.symbolRate == p.getSymbolRate() ? tp : null;
    }

    /** The DiSEqC port on which the satellite answers, 0 when none does. */
    int port(String satellite) {
        for (int port = 1; port <= 4; port++) {
            if (satellite.equals(mDish.getProperty("port." + port))) {
                return port;
            }
        }
        return 0;
    }

    /** The transponder named satellite.frequency+polarization, or null. */
    Tp get(String key) {
        String value = mDish.getProperty("tp." + key);
        if (value == null) {
            return null;
        }
        String[] words = value.split(" ");
        Tp tp = new Tp();
        tp.satellite = key.substring(0, key.lastIndexOf('.'));
        tp.frequency = Integer.parseInt(key.substring(tp.satellite.length() + 1, key.length() - 1));
        tp.polarization = key.endsWith("V") ? 2 : 1;
        tp.symbolRate = Integer.parseInt(words[0]);
        tp.onId = Integer.parseInt(words[1]);
        tp.tsId = Integer.parseInt(words[2]);
        if (words.length > 4) {
            tp.linkageType = Integer.decode(words[3]);
            tp.linked = words[4];
        }
        return tp;
    }

    /** The transponders of the network, in the order of their names. */
    List<Tp> network(int onId) {
        List<Tp> network = new ArrayList<>();
        for (String name : new TreeSet<>(mDish.stringPropertyNames())) {
            Tp tp = name.startsWith("tp.") ? get(name.substring(3)) : null;
            if (tp != null && tp.onId == onId) {
                network.add(tp);
            }
        }
        return network;
    }

    /** The transponder's parameters, with the modulation of the one tuned, on the port that sees its satellite. */
    SatelliteTransponderParametersImpl params(Tp tp, SatelliteTransponderParametersImpl tuned) {
        SatLNBParametersImpl lnb = tuned.getLNBParameters();
        int port = port(tp.satellite);
        return new SatelliteTransponderParametersImpl(tp.frequency, tp.symbolRate, tp.polarization, tuned.getFecRate(),
                tuned.getModulationSystem(), tuned.getModulationType(), tuned.getRollOff(),
                new SatLNBParametersImpl(lnb.getType(), lnb.getPower(), lnb.getLowBandStart(), lnb.getLowBandEnd(),
                        lnb.getLowBandLoFrequency(), lnb.getHighBandStart(), lnb.getHighBandEnd(), lnb.getHighBandLoFrequency(),
                        lnb.getDiseqC22KHZ(), port == 0 ? lnb.getDiseqC() : port));
    }
}
