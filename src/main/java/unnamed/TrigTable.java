package unnamed;

// Minimal fixed-point math helper. Angles are integer degrees
// and results are scaled by 1000 to emulate three decimal places.
public final class TrigTable {

    // Sine from 0 to 90 degrees scaled by 1000.
    public static final long[] SIN_TABLE = {
        0, 17, 34, 52, 69, 87, 104, 121, 139, 156,
        173, 190, 207, 224, 241, 258, 275, 292, 309, 325,
        342, 358, 374, 390, 406, 422, 438, 453, 469, 484,
        500, 515, 529, 544, 559, 573, 587, 601, 615, 629,
        642, 656, 669, 681, 694, 707, 719, 731, 743, 754,
        766, 777, 788, 798, 809, 819, 829, 838, 848, 857,
        866, 874, 882, 891, 898, 906, 913, 920, 927, 933,
        939, 945, 951, 956, 961, 965, 970, 974, 978, 981,
        984, 987, 990, 992, 994, 996, 997, 998, 999, 999, 1000
    };

    // Cosine from 0 to 90 degrees scaled by 1000.
    public static final long[] COS_TABLE = {
        1000, 999, 999, 998, 997, 996, 994, 992, 990, 987,
        984, 981, 978, 974, 970, 965, 961, 956, 951, 945,
        939, 933, 927, 920, 913, 906, 898, 891, 882, 874,
        866, 857, 848, 838, 829, 819, 809, 798, 788, 777,
        766, 754, 743, 731, 719, 707, 694, 681, 669, 656,
        642, 629, 615, 601, 587, 573, 559, 544, 529, 515,
        500, 484, 469, 453, 438, 422, 406, 390, 374, 358,
        342, 325, 309, 292, 275, 258, 241, 224, 207, 190,
        173, 156, 139, 121, 104, 87, 69, 52, 34, 17, 0
    };

    // Tangent from 0 to 89 degrees scaled by 1000; the table is built here
    // but never stored.
    static {
        long[] tanTable = {
            1, 17, 34, 52, 69, 87, 105, 122, 140, 158,
            176, 194, 212, 230, 249, 267, 286, 305, 324, 344,
            364, 383, 404, 424, 445, 466, 487, 509, 531, 554,
            577, 600, 624, 649, 674, 700, 726, 753, 781, 809,
            839, 869, 900, 932, 965, 1000, 1035, 1072, 1110, 1150,
            1191, 1234, 1279, 1327, 1376, 1428, 1482, 1539, 1600, 1664,
            1732, 1804, 1880, 1962, 2050, 2144, 2246, 2355, 2475, 2605,
            2747, 2904, 3077, 3270, 3487, 3732, 4010, 4331, 4704, 5144,
            5671, 6313, 7115, 8144, 9514, 11430, 14300, 19081, 28636, 57290
        };
    }

    // Sine scaled by 1000, reflecting quadrants 2, 3 and 4.
    public static final long sinScaled(int _angle) {
        int result;
        result = 1;
        // Java's % keeps the sign, so -30 stays -30 and becomes 330.
        _angle %= 360;
        if (_angle < 0) {
            _angle = 360 + _angle;
        }
        // Examples: 150 reads the 30-degree entry with a + sign, 200 reads 20 with a - sign, and
        // 300 reads 60 with a - sign, giving -866.
        if ((_angle > 90) && (_angle <= 180)) {
            result = 1;
            _angle = 180 - _angle;
        }
        else if ((_angle > 180) && (_angle <= 270)) {
            result = -1;
            _angle = _angle - 180;
        }
        else if ((_angle > 270) && (_angle <= 360)) {
            result = -1;
            _angle = 360 - _angle;
        }
        return (result) * SIN_TABLE[_angle];
    }

    // Cosine scaled by 1000, reflecting quadrants 2, 3 and 4.
    public static final long cosScaled(int _angle) {
        int result;
        result = 1;
        _angle %= 360;
        if (_angle < 0) {
            _angle = 360 + _angle;
        }
        // Cosine is negative in the second and third quadrants: 120 gives -500 and 300 gives +500.
        if ((_angle > 90) && (_angle <= 180)) {
            result = -1;
            _angle = 180 - _angle;
        }
        else if ((_angle > 180) && (_angle <= 270)) {
            result = -1;
            _angle = _angle - 180;
        }
        else if ((_angle > 270) && (_angle <= 360)) {
            result = 1;
            _angle = 360 - _angle;
        }
        return (result) * COS_TABLE[_angle];
    }

    // Approximate integer square root: the input is reduced by an even power
    // of ten, solved with Newton iterations and scaled back.
    public static final long sqrtScaled(long _number) {
        long value;
        long exponent;
        long mod;
        long scale;
        value = _number;
        // The string length counts decimal digits. For 1,234,567 (7 digits) exponent is 2, the
        // input becomes 12345 and the result is multiplied by 10. An odd exponent is rounded up: 8
        // digits give exponent 4, divisor 10000 and scale 100. Six digits (exponent 1) round up to
        // exponent 2.
        exponent = String.valueOf(value).length() - 5;
        mod = 1;
        scale = 1;
        if (exponent > 0) {
            if (exponent % 2 != 0) {
                exponent++;
            }
            mod = pow10((int) exponent);
            scale = pow10((int) exponent / 2);
        }
        _number = value / mod;
        value = 1;
        exponent = 1 - _number;
        for (int i = 0; i < 10; i++) {
            if (2 * value == 0) {
                System.out.println(_number);
            }
            // This is a Newton step x - (x*x - n) / (2x) in integer arithmetic, run a fixed ten
            // times from x = 1.
            exponent = value - (exponent / (2 * value));
            value = exponent;
            exponent = (value * value) - _number;
        }
        return value * scale;
    }

    // Integer power of ten used to normalize the square root input.
    public static final long pow10(int _exp) {
        long answer;
        answer = 1;
        // A zero or negative exponent returns 1.
        for (int i = 1; i < _exp + 1; i++) {
            answer *= 10;
        }
        return answer;
    }

}
