medium plain
