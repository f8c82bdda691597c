#!/usr/bin/env python3
"""Makes the app's placeholder art and sounds, with nothing fetched.

  placeholder_art.py png FILE WIDTH HEIGHT RRGGBB [WORD]
      a solid rectangle of one colour, with WORD (A-Z, 0-9, space) in white or black on it
  placeholder_art.py wav FILE MILLISECONDS HERTZ
      a short sine tone, 16-bit mono at 22050 Hz
"""
import math
import struct
import sys
import wave
import zlib

# 5x7 glyphs, one string of 7 rows of 5 bits each
FONT = {
    'A': '01110 10001 10001 11111 10001 10001 10001', 'B': '11110 10001 10001 11110 10001 10001 11110',
    'C': '01110 10001 10000 10000 10000 10001 01110', 'D': '11110 10001 10001 10001 10001 10001 11110',
    'E': '11111 10000 10000 11110 10000 10000 11111', 'F': '11111 10000 10000 11110 10000 10000 10000',
    'G': '01110 10001 10000 10111 10001 10001 01111', 'H': '10001 10001 10001 11111 10001 10001 10001',
    'I': '01110 00100 00100 00100 00100 00100 01110', 'J': '00111 00010 00010 00010 00010 10010 01100',
    'K': '10001 10010 10100 11000 10100 10010 10001', 'L': '10000 10000 10000 10000 10000 10000 11111',
    'M': '10001 11011 10101 10101 10001 10001 10001', 'N': '10001 10001 11001 10101 10011 10001 10001',
    'O': '01110 10001 10001 10001 10001 10001 01110', 'P': '11110 10001 10001 11110 10000 10000 10000',
    'Q': '01110 10001 10001 10001 10101 10010 01101', 'R': '11110 10001 10001 11110 10100 10010 10001',
    'S': '01111 10000 10000 01110 00001 00001 11110', 'T': '11111 00100 00100 00100 00100 00100 00100',
    'U': '10001 10001 10001 10001 10001 10001 01110', 'V': '10001 10001 10001 10001 10001 01010 00100',
    'W': '10001 10001 10001 10101 10101 10101 01010', 'X': '10001 10001 01010 00100 01010 10001 10001',
    'Y': '10001 10001 01010 00100 00100 00100 00100', 'Z': '11111 00001 00010 00100 01000 10000 11111',
    '0': '01110 10001 10011 10101 11001 10001 01110', '1': '00100 01100 00100 00100 00100 00100 01110',
    '2': '01110 10001 00001 00010 00100 01000 11111', '3': '11111 00010 00100 00010 00001 10001 01110',
    '4': '00010 00110 01010 10010 11111 00010 00010', '5': '11111 10000 11110 00001 00001 10001 01110',
    '6': '00110 01000 10000 11110 10001 10001 01110', '7': '11111 00001 00010 00100 01000 01000 01000',
    '8': '01110 10001 10001 01110 10001 10001 01110', '9': '01110 10001 10001 01111 00001 00010 01100',
    ' ': '00000 00000 00000 00000 00000 00000 00000',
}


def png(path, width, height, rgb, word=''):
    r, g, b = (int(rgb[i:i + 2], 16) for i in (0, 2, 4))
    ink = (0, 0, 0) if r * 299 + g * 587 + b * 114 > 128000 else (255, 255, 255)
    pixels = [[(r, g, b)] * width for _ in range(height)]
    word = word.upper()
    if word:
        scale = max(1, min(width // (6 * len(word) + 1), height // 9))
        left = (width - (6 * len(word) - 1) * scale) // 2
        top = (height - 7 * scale) // 2
        for n, ch in enumerate(word):
            for row, bits in enumerate(FONT[ch].split()):
                for col, bit in enumerate(bits):
                    if bit == '1':
                        for dy in range(scale):
                            for dx in range(scale):
                                x = left + (6 * n + col) * scale + dx
                                y = top + row * scale + dy
                                if 0 <= x < width and 0 <= y < height:
                                    pixels[y][x] = ink
    raw = b''.join(b'\0' + bytes(v for p in line for v in p) for line in pixels)

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))

    with open(path, 'wb') as out:
        out.write(b'\x89PNG\r\n\x1a\n')
        out.write(chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0)))
        out.write(chunk(b'IDAT', zlib.compress(raw, 9)))
        out.write(chunk(b'IEND', b''))


def wav(path, ms, hertz):
    rate = 22050
    frames = b''.join(struct.pack('<h', int(12000 * math.sin(2 * math.pi * hertz * i / rate)))
                      for i in range(rate * ms // 1000))
    with wave.open(path, 'wb') as out:
        out.setnchannels(1)
        out.setsampwidth(2)
        out.setframerate(rate)
        out.writeframes(frames)


if __name__ == '__main__':
    if sys.argv[1] == 'png':
        png(sys.argv[2], int(sys.argv[3]), int(sys.argv[4]), sys.argv[5], ' '.join(sys.argv[6:]))
    else:
        wav(sys.argv[2], int(sys.argv[3]), int(sys.argv[4]))
