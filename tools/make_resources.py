#!/usr/bin/env python3
# Makes the flat-colour placeholder art, the maps and a one-note MIDI in src/main/resources; not part of the build.
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')

def out_path(rel):
    p = os.path.join(OUT, rel)
    os.makedirs(os.path.dirname(p), exist_ok=True)
    return p

# --- images
class Img:
    def __init__(s, w, h):
        s.w, s.h, s.p = w, h, bytearray(w * h * 4)
    def rect(s, x, y, w, h, c):
        for j in range(y, y + h):
            for i in range(x, x + w): s.p[(j * s.w + i) * 4:(j * s.w + i + 1) * 4] = bytes(c) + b'\xff'
    def glyph(s, ch, x, y, c):
        for j, row in enumerate(FONT[ch]):
            for i in range(5):
                if row >> (4 - i) & 1: s.rect(x + i, y + j, 1, 1, c)

def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)

def save_png(rel, img):
    raw = b''.join(b'\0' + bytes(img.p[y * img.w * 4:(y + 1) * img.w * 4]) for y in range(img.h))
    with open(out_path(rel), 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', img.w, img.h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

def flat(rel, w, h, c):
    m = Img(w, h); m.rect(0, 0, w, h, c); save_png(rel, m)

# 5x7 bitmap font for '0'-'9' . + - / ^ |: one hex byte per row, bit 4 = leftmost pixel
FONT = dict(zip('0123456789.+-/^|', map(bytes.fromhex, (
    '0E11131519110E 040C040404040E 0E11010204081F 1F02040201110E 02060A121F0202 1F101E0101110E 0608101E11110E '
    '1F010204080808 0E11110E11110E 0E11110F01020C 00000000000C0C 0004041F040400 0000001F000000 01010204081010 '
    '040A1100000000 04040404040404').split())))

# --- sprites
def write_sprite(rel, fw, fh, boxes, anims):
    d = struct.pack('>hhb', fw, fh, len(boxes))
    d += b''.join(bytes([len(bl)]) + b''.join(struct.pack('>4b', *b) for b in bl) for bl in boxes)
    d += bytes([len(anims)]) + b''.join(bytes([len(a)] + a) for a in anims)
    open(out_path(rel), 'wb').write(d)

def strip(rel, w, h, cols, inset=2):  # one flat rectangle per frame, inset from the frame's sides and top
    m = Img(w * len(cols), h)
    for i, c in enumerate(cols): m.rect(i * w + inset, inset, w - 2 * inset, h - inset, c)
    save_png(rel, m)

def shade(c, k): return tuple(min(255, max(0, int(v * k))) for v in c)

ANIMS6 = [[0], [1, 2], [3], [4, 5, 5], [6, 6], [7]]
SHADES = [1, .85, .7, 1.2, 1.4, 1.6, (255, 0, 255), (90, 90, 90)]  # stand, walk, walk, jump, attack, attack, hurt, dead

def character(name, w, h, c, body=None, atk=None):
    body = body or (-w // 2 + 2, -(h - 2), w - 4, h - 2)
    atk = atk or (0, -(h * 3 // 4), w, h // 3)
    strip('character/%s.png' % name, w, h, [k if isinstance(k, tuple) else shade(c, k) for k in SHADES])
    write_sprite('character/%s.sprite' % name, w, h, [[body] + ([atk] if i in (4, 5) else []) for i in range(8)], ANIMS6)

def make_sprites():
    character('hero', 24, 32, (40, 90, 230), (-8, -30, 16, 30), (0, -24, 24, 12))
    for i, (w, h, c) in enumerate([(24, 24, (128, 128, 128)), (20, 16, (130, 50, 170)), (24, 32, (40, 160, 50)),
                                   (24, 28, (130, 20, 20)), (28, 28, (16, 16, 16))]):
        character('monster_%d' % i, w, h, c)
    for i, c in enumerate([(240, 210, 30), (40, 160, 50), (130, 80, 40), (245, 245, 245)]):
        strip('character/npc_%d.png' % i, 24, 32, [c])
        write_sprite('character/npc_%d.sprite' % i, 24, 32, [[(-8, -30, 16, 30)]], [[0]])
    strip('entity/door.png', 24, 32, [(120, 70, 30)])
    write_sprite('entity/door.sprite', 24, 32, [[(-12, -32, 24, 32)]], [[0]])
    strip('entity/fire.png', 16, 24, [(250, 130, 20), (250, 200, 40)])
    write_sprite('entity/fire.sprite', 16, 24, [[(-8, -24, 16, 24)]] * 2, [[0, 1]])
    for n, w in ((0, 24), (1, 32)):
        strip('dust%d.png' % n, w, 8, [(200, 200, 200), (170, 170, 170), (140, 140, 140)])
        write_sprite('dust%d.sprite' % n, w, 8, [[]] * 3, [[0, 1, 2]])

# --- other images
def make_images():
    t = Img(64, 32)
    for n, c in ((2, (125, 75, 35)), (3, (70, 170, 50)), (4, (150, 150, 150)), (5, (180, 120, 60)),
                 (6, (65, 65, 75)), (7, (225, 235, 250)), (8, (160, 40, 40))):  # tile id, colour (7: cloud overlay)
        t.rect((n - 1) % 4 * 16, (n - 1) // 4 * 16, 16, 16, c)
    save_png('tiles.png', t)
    for n, c in ((0, (250, 220, 40)), (1, (230, 40, 40))):
        m = Img(70, 9); [m.glyph(str(d), d * 7 + 1, 1, c) for d in range(10)]
        save_png('num%d.png' % n, m)
    m = Img(128, 8); [m.glyph(ch, i * 8 + 1, 0, (255, 255, 255)) for i, ch in enumerate('0123456789.+-/^|')]
    save_png('icon.png', m)
    for i, c in enumerate([(220, 40, 40), (50, 90, 230), (160, 160, 160), (140, 90, 45), (150, 150, 150),
                           (130, 200, 250), (40, 220, 220), (250, 250, 250)]):
        m = Img(16, 16); m.rect(2, 2, 12, 12, c); save_png('item%d.png' % i, m)
    flat('arrow.png', 7, 9, (250, 220, 40))
    flat('combo.png', 24, 12, (250, 140, 30))

# --- maps (LZSS)
N, F, THRESH, START = 4096, 18, 3, 4096 - 18

def lzss_encode(src, literals=2):
    out, i = bytearray(), 0
    while i < len(src):
        flag_at, flag = len(out), 0; out.append(0)
        for bit in range(8):
            if i >= len(src): break
            best, bj = 0, 0
            if i >= literals:  # only cells already written: output positions max(0, i-4095)..i-1
                for j in range(max(0, i - (N - 1)), i):
                    n = 0
                    while n < F and i + n < len(src) and src[j + n] == src[i + n]: n += 1
                    if n > best: best, bj = n, j
                    if n == F: break
            if best >= THRESH:
                p = (START + bj) & 4095
                out += bytes([p & 0xFF, (p >> 4) & 0xF0 | (best - THRESH)]); i += best
            else:
                flag |= 1 << bit; out.append(src[i]); i += 1
        out[flag_at] = flag
    return bytes(out)

ENTRY, DOOR, FIRE, NPC, MON = 0, 10, 20, 30, 40  # marker ids; overlay byte = 9 + id

def build_map(cols, top, under, platforms, markers, clouds=()):  # markers: (marker id, col, row)
    R = 14
    tile = [[-4] + [0] * (cols - 2) + [-4] for _ in range(R)]; over = [[0] * cols for _ in range(R)]
    tile[12][1:-1], tile[13][1:-1] = [top] * (cols - 2), [under] * (cols - 2)
    for a, b in platforms:
        for c in range(a, b + 1): tile[9][c] = -5
    for c, r in clouds: over[r][c] = 7
    for mid, c, r in markers: over[r][c] = 9 + mid
    return cols, R, tile, over

def sb(v): return struct.pack('b', v)

def make_maps():
    # dungeon markers: door to map 0, entries 0 and 1, then monsters given as (type, col, row)
    std = lambda mons: [(DOOR, 2, 11), (ENTRY, 5, 11), (ENTRY + 1, 6, 11)] + [(MON + t, c, r) for t, c, r in mons]
    sky = [(4, 2), (9, 1), (19, 3), (27, 2), (33, 1)]  # decorative clouds (overlay 7)
    town = [(ENTRY, 3, 11), (ENTRY + 1, 34, 11), (FIRE, 29, 11), (DOOR + 1, 38, 11)] + [(NPC + k, c, 11) for k, c in enumerate((7, 11, 20, 25))]
    maps = [build_map(40, -3, -2, [(14, 17)], town, sky),
            build_map(48, -3, -2, [(20, 23), (33, 36)], std([(0, 12, 11), (1, 18, 8), (2, 24, 11), (3, 30, 11), (4, 38, 11)])),
            build_map(48, -6, -6, [(20, 23), (33, 36)], std([(5, 12, 11), (6, 18, 8), (7, 24, 11), (8, 30, 11), (9, 38, 11)])),
            build_map(40, -8, -8, [(14, 16), (24, 26), (29, 31)], std([(10, 12, 11), (11, 17, 8), (12, 22, 11), (13, 27, 11), (14, 33, 11)]))]
    maps += [build_map(40, -7, -7, [(9, 12), (19, 22), (30, 33)], std([(a, 15, 11), (b, 25, rb)]), sky)
             for a, b, rb in ((15, 16, 8), (17, 18, 8), (19, 14, 11))]
    for n, (cols, rows, tile, over) in enumerate(maps):
        payload = bytes([cols, rows, 0, 0]) + b''.join(sb(tile[r][c]) + sb(over[r][c]) for r in range(rows) for c in range(cols))
        open(out_path('map/%d.map' % n), 'wb').write(b'MAP1' + lzss_encode(payload))

# --- music: one note (middle C, one beat at 96 ticks per beat)
def make_midi():
    ev = b'\0\x90\x3c\x60' + b'\x60\x80\x3c\0' + b'\0\xFF\x2F\0'
    open(out_path('0.mid'), 'wb').write(b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(ev)) + ev)

if __name__ == '__main__':
    make_sprites(); make_images(); make_maps(); make_midi()
